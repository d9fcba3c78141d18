package com.zalmeto.eda.enterprise.ibdm.schema;

import java.io.Serializable;
import java.util.List;

/**
 * The interface of the class for the ValidValues.Type complex type.
 */
public interface IValidValuesType extends Serializable {

	/**
     * Get the list of valid values.
     * @return The list of valid values.
     */
    List<IValueType> getValidValue();
}
