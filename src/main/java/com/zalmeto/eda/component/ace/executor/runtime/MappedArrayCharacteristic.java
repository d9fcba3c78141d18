/*
 * Implements the mapped array characteristic contract with every method, including element lookup
 * by index, throwing UnsupportedOperationException, so any caller that reaches an instance of this
 * class fails at runtime.
 */
package com.zalmeto.eda.component.ace.executor.runtime;

import com.zalmeto.eda.framework.runtime.ace.DataType;
import com.zalmeto.eda.framework.runtime.ace.IMappedArrayCharacteristic;
import com.zalmeto.eda.framework.runtime.ace.IMappedCharacteristic;

public class MappedArrayCharacteristic implements IMappedArrayCharacteristic {

    @Override
    public IMappedCharacteristic getElement(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public DataType getDataType() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isArray() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getIndex() {
        throw new UnsupportedOperationException();
    }
}
