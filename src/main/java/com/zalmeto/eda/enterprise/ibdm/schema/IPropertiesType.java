package com.zalmeto.eda.enterprise.ibdm.schema;

import java.io.Serializable;
import java.util.List;

/**
 * The interface of the class for the Properties.Type complex type.
 */
public interface IPropertiesType extends Serializable {

	/**
     * Get the list of properties defined.
     * @return The List of properties.
     */
    List<IPropertyType> getProperty();
}
