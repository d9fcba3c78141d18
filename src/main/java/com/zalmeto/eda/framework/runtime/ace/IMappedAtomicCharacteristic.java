package com.zalmeto.eda.framework.runtime.ace;

import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanException;

/**
 * Interface for an atomic characteristic.
 */
public interface IMappedAtomicCharacteristic extends IMappedCharacteristic {

    /**
     * Gets the value from the characteristic.
     * 
     * @return Value of the characteristic. This is an object of a type corresponding to the data type specified by getDataType().
     * @throws StratmanException
     */
    public Object getValue() throws StratmanException;

    /**
     * Sets the value in the characteristic.
     * 
     * @param value
     *            Value of the characteristic. This is an object of a type corresponding to the data type specified by getDataType().
     * @throws StratmanException
     */
    public void setValue(Object value) throws StratmanException;
}
