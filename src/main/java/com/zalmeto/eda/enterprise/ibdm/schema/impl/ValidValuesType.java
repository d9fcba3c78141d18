package com.zalmeto.eda.enterprise.ibdm.schema.impl;

import com.zalmeto.eda.enterprise.ibdm.schema.IValidValuesType;
import com.zalmeto.eda.enterprise.ibdm.schema.IValueType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Java class for validValuesType complex type.
 * </p>
 *                     
 */
public class ValidValuesType implements IValidValuesType {
    private static final long serialVersionUID = -527691385700471221L;

    /**
     * Null until getValidValue is first called. Read it only through that method.
     */
    private List<IValueType> validValue;

    /**
     * Gets the value of the validValue property.
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot.
     * Therefore any modification you make to the returned list will be present
     * inside the JAXB object.
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getValidValue().add(newItem);
     * </pre>
     *
     * <p>
     * Objects of the following type(s) are allowed in the list 
     * {@link IValueType }
     *
     */
    @Override
    public List<IValueType> getValidValue() {
        // Creating the list lazily means callers never receive null and can add values to the
        // returned list directly.
        if (validValue == null) {
            validValue = new ArrayList<>();
        }
        return validValue;
    }

}
