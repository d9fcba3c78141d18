package com.zalmeto.eda.enterprise.atb.api;

import java.text.ParseException;

/**
 * A field that also carries a mapping string. parseValue may throw ParseException on input it
 * cannot read.
 */
public interface MappedField extends Field
{
	/**
	 * @param value 
	 */
	void setMapping(String value);
	
	/**
	 * 
	 * @return mapping
	 */
	String getMapping();
	
	/**
	 * Parses the given value for this field
	 * @param value
	 * @return
	 */
	String parseValue(String value) throws ParseException;
}
