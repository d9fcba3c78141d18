/*
 * Holds one key and value pair of an IPropertyType as a mutable bean. Both fields start null and
 * are only set through the setters, with no checks.
 */
package com.zalmeto.eda.enterprise.ibdm.schema.impl;

import com.zalmeto.eda.enterprise.ibdm.schema.IPropertyType;

/**
 * <p>
 * Java class for propertyType complex type.
 * </p>
 */
public class PropertyType implements IPropertyType {
    private static final long serialVersionUID = 1L;

    private String key;
    private String value;

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void setValue(String value) {
        this.value = value;
    }
}
