package com.zalmeto.eda.enterprise.ibdm.schema;

/**
 * The interface of the Java class for the type defines the possible values for
 * the 'format' property when the 'duration.mapping' is defined.
 */
public interface IDurationFormatType {

	/**
     * Get the String representation.
     * @return The String representation.
     */
    String value();
}
