package com.zalmeto.eda.enterprise.ibdm.schema;

import java.io.Serializable;

/**
 * The interface of the Java class for the Value.Type complex type.
 */
public interface IValueType extends Serializable {

	/**
     * Get value of the value property.
     *
     * @return value of the value attribute
     */
    String getValue();

    /**
     * Set value of the value property.
     *
     * @param value the new value for the value attribute
     */
    void setValue(String value);

    /**
     * Get value of the Alternate property.
     *
     * @return value of the Alternate attribute
     */
    String getAlternate();

    /**
     * Set value of the Alternate property.
     *
     * @param value the new value for the Alternate attribute
     */
    void setAlternate(String value);
}
