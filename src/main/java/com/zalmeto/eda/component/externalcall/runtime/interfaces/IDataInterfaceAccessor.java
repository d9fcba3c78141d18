package com.zalmeto.eda.component.externalcall.runtime.interfaces;

/**
 * Reads and writes transaction data for an external process; every operation reports failure
 * through the checked DataInterfaceAccessException.
 */
public interface IDataInterfaceAccessor {

    /**
     * <p>
     * Sets the value of the given atomic characteristic to the given object.
     * </p>
     * <p>
     * Reminder: for atomic characteristics, ISO and STRATMAN types are not directly mappable so coercion may have to
     * be used to prepare data accordingly.
     * </p>
     * 
     * @param <T> The type of the atomic characteristic.
     * @param <S> The type of the value to write.
     * @param characteristic The characteristic to modify.
     * @param value The object to set to the atomic characteristic.
     * @throws DataInterfaceAccessException If an issue occurs while modifying the atomic characteristic.
     */
    public <T, S extends T> void setValue(IAtomicCharacteristic<T> characteristic, S value)
        throws DataInterfaceAccessException;

    /**
     * <p>
     * Gets the value of the given atomic characteristic.
     * </p>
     * 
     * @param <T> The type of the value to retrieve.
     * @param characteristic The atomic characteristic from which the value will be retrieved.
     * @return The value of Type T.
     * @throws DataInterfaceAccessException If an issue occurs while retrieving the value.
     */
    public <T> T getValue(IAtomicCharacteristic<T> characteristic) throws DataInterfaceAccessException;

    /**
     * <p>
     * Returns the number of elements for which a value was set for the given array. This method mimics the behaviour of
     * STRATMAN {@code GETARRSIZE} method. Please keep in mind that providing an index greater than the static size MUST
     * NOT be the cause of an exception. The return value is the same as the given array static size.
     * </p>
     * 
     * @param array The array for which the size is required
     * @return The number of elements containing a value.
     * @throws DataInterfaceAccessException If the array does not belong to the current attached LDS or any other issue.
     */
    public int getSize(IArray array) throws DataInterfaceAccessException;

    /**
     * Sets the element count of a dynamic array; the IDynamic parameter type keeps static arrays
     * out.
     */
    public void setSize(IDynamic array, int size) throws DataInterfaceAccessException;

    /**
     * Clears a dynamic array; static arrays cannot be passed since the parameter type is IDynamic.
     */
    public void clear(IDynamic array) throws DataInterfaceAccessException;
}
