package com.zalmeto.eda.enterprise.ibdm.schema.impl;

import com.zalmeto.eda.enterprise.ibdm.schema.IPropertiesType;
import com.zalmeto.eda.enterprise.ibdm.schema.IPropertyType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Java class for propertiesType complex type.
 * </p>
 *                     
 */
public class PropertiesType implements IPropertiesType {
    private static final long serialVersionUID = 8693764038740278760L;

    /**
     * Null until getProperty is first called. Read it only through getProperty.
     */
    private List<IPropertyType> property;

    /**
     * Gets the value of the property property.
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot.
     * Therefore any modification you make to the returned list will be present
     * inside the JAXB object.
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getProperty().add(newItem);
     * </pre>
     *
     * <p>
     * Objects of the following type(s) are allowed in the list 
     * {@link com.zalmeto.eda.enterprise.ibdm.schema.IPropertyType }
     *
     *
     */
    @Override
    public List<IPropertyType> getProperty() {
        // Creating the list lazily means callers never receive null and can add to the returned
        // list directly.
        if (property == null) {
            property = new ArrayList<>();
        }
        return property;
    }

}
