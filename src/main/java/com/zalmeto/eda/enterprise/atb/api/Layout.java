package com.zalmeto.eda.enterprise.atb.api;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;

import java.util.Collection;

/**
 * A named set of fields that can be looked up by name. Adding or looking up a field may fail with
 * CoreBusinessException.
 */
public interface Layout
{
	/**
	 * Names of the two layout kinds, fixed length and delimited.
	 */
	public static final String FIXED = "FIXED";
	public static final String DELIMITED = "DELIMITED";
	
	/**
	 * Adds a field to the layout
	 * @throws CoreBusinessException 
	 */
	void addField(Field f) throws CoreBusinessException;
	
	/**
	 * Gets a field from the layout matching by name
	 * @param name
	 * @return
	 */
	Field getField(String name) throws CoreBusinessException;
	
	/**
	 * @return a collection of all fields in this layout
	 */
	Collection<Field> getFields();
	
	/**
	 * @return the name of this layout
	 */
	String getName();
	
	/**
	 * @return the total length of all fields
	 */
	int getTotalLength();
	
	/**
	 * @return true if this layout is a fixed length layout 
	 */
	boolean isFixedLength();
	
}
