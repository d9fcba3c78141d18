package com.zalmeto.eda.enterprise.ibdm.schema;

/**
 * The interface of the Java class for the type defines the possible values for
 * the 'format' property when the 'time.mapping' is defined.
 */
public interface ITimeFormatType {

	/**
     * Get the String representation of time format.
     *
     * @return The String representation of time format.
     */
    String value();
}
