package com.zalmeto.eda.component.marketswitchdecision.runtime.interfaces;

/**
 * <pre>
 * <u><b>Class:</b></u>
 * DefaultCharType
 *
 * <u><b>Description:</b></u>
 * Various characteristics in a schema can be denoted as default characteristics for further use in the Marketswitch Decision component.
 * </pre>
 */
public enum DefaultCharType {
	
	/**
	 * Component ID.
	 */
	COMPONENT_ID,
	/**
	 * Component name.
	 */
	COMPONENT_NAME,
	/**
	 * Schema component ID.
	 */
	SCHEMA_COMPONENT_ID,
	/**
	 * Schema component name.
	 */
	SCHEMA_COMPONENT_NAME,
	/**
	 * XML schema ID.
	 */
	XML_SCHEMA_ID,
	/**
	 * XML schema version.
	 */
	XML_SCHEMA_VERSION
}
