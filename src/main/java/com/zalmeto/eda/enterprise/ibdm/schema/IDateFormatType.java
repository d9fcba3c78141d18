package com.zalmeto.eda.enterprise.ibdm.schema;

/**
 * The interface of the Java class for the type defines the possible values for the 'format' property when the 'date.mapping' is defined.
 */
public interface IDateFormatType {

	/**
     * Get the String representation of the enumeration.
     * @return The String representation of the enumeration.
     */
    String value();
}
