package com.zalmeto.eda.framework.runtime.ace;

/**
 * Interface for the basic characteristic object. getDataType() will return DataType.DATAGROUP when the object also implements the IMappedGroupCharacteristic 
 * interface, and will return another candidate data type when the object also implements the IMappedAtomicCharacteristic interface.
 */
public interface IMappedCharacteristic {

    /**
     * Indicates whether this characteristic is an array.
     * 
     * @return 'true' if it is an array. 'false' otherwise.
     */
    public boolean isArray();

    /**
     * Gets the index of the object in the MDP. If it is in an array, the index of the array is not included.
     * 
     * @return Index of the object in the MDP.
     */
    public int getIndex();

    /**
     * Gets data type information.
     * 
     * @return Data type information.
     */
    public DataType getDataType();
}
