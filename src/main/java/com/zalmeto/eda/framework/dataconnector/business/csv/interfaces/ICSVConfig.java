/*
 * Holds the settings that ICSVFactory readers and writers are built with: delimiter, quote
 * character, value trimming and the text used for null.
 */
package com.zalmeto.eda.framework.dataconnector.business.csv.interfaces;

import aQute.bnd.annotation.ProviderType;

@ProviderType
public interface ICSVConfig {
	public void setTrimValue(boolean trimValue);

	/**
	 * The getter and setter share the spelling Delimeter, so implementers must match it exactly.
	 */
	public void setDelimeter(char delimiter);

	public void setQuote(char quote);

	public void setNullValue(String nullValue);

	public char getDelimeter();

	public char getQuote();

	public boolean getTrimValue();

	public String getNullValue();

}
