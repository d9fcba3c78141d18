package com.zalmeto.eda.framework.runtime.common.trace;

import java.util.Collection;

/**
 * Holds literal text with labelled slots; setValue fills a slot and getString returns the combined
 * text.
 */
public interface IFormatString
{
	/**
	 Return a string containing the data held plus the values set for each of the labels
	 */
	public String getString();
	
	/**
	 Provides the labels contained within the formatted string
	 */
	public Collection getLabels();

	/**
	 Sets the string for the label identified by passing in the label <code>String</code>.
	 */
	public void setValue(String label, String value);
}
