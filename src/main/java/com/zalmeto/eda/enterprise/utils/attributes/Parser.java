/*
 * Splits a parameter string into the Attributes that an AttributeContext stores.
 */
package com.zalmeto.eda.enterprise.utils.attributes;

public interface Parser {
	public Attribute[] parse(String args);
}
