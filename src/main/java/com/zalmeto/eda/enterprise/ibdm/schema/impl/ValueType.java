/*
 * Holds a value and its alternate as a mutable IValueType bean. Both fields start null, and the
 * setters store whatever they are given, null included.
 */
package com.zalmeto.eda.enterprise.ibdm.schema.impl;

import com.zalmeto.eda.enterprise.ibdm.schema.IValueType;

/**
 * <p>
 * Java class for valueType complex type.
 * </p>
 */
public class ValueType implements IValueType {
    private static final long serialVersionUID = 1L;

    private String value;
    private String alternate;

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String getAlternate() {
        return alternate;
    }

    @Override
    public void setAlternate(String alternate) {
        this.alternate = alternate;
    }
}
