package com.zalmeto.eda.enterprise.ibdm;

/**
 * Enumeration of possible value types to be used with IbDataModelNode.
 *
 */
public enum IbDataModelValueType {
    STRING, DATE, TIME, INTEGER, FLOAT, DECIMAL, BOOLEAN, DURATION;

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // Returns the lower-case constant name, so DECIMAL prints as "decimal".
        return name().toLowerCase();
    }
}
