package com.zalmeto.eda.enterprise.ibdm.schema;

import java.io.Serializable;

/**
 * The interface of the class for the Property.Type complex type.
 */
public interface IPropertyType extends Serializable {

	/**
     * Get the property key.
     * @return The property key.
     */
    String getKey();

    /**
     * Get the property value.
     * @return The property value.
     */
    String getValue();

    /**
     * Set the key for the property.
     * @param key The key for the property.
     */
    void setKey(String key);

    /**
     * Set the value for the property.
     * @param value The value for the property
     */
    void setValue(String value);
}
