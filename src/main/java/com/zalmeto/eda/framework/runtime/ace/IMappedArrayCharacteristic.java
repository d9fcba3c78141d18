package com.zalmeto.eda.framework.runtime.ace;

/**
 * Interface for an array characteristic.
 */
public interface IMappedArrayCharacteristic extends IMappedCharacteristic {

    /**
     * Gets an item at a specific index. Every item in the array is either an atomic characteristic or an instance of a class that implements IMappedGroupCharacteristic.
     * 
     * @param index
     *            Zero based index of the element in the array.
     * @return Value stored at that index.
     */
    public IMappedCharacteristic getElement(int index);
}
