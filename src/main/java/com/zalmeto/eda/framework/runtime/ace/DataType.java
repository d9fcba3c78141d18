package com.zalmeto.eda.framework.runtime.ace;

/**
 * Information about the object's supported data type.
 * 
 */
public enum DataType {
    /**
     * DATAGROUP marks group characteristics, and every other value marks an atomic
     * characteristic's value type.
     */
    LONG, STRING, DOUBLE, DECIMAL, DATE, DATAGROUP;
}
