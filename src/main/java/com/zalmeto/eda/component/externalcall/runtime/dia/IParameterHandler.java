package com.zalmeto.eda.component.externalcall.runtime.dia;

import com.zalmeto.eda.component.externalcall.runtime.interfaces.DataInterfaceAccessException;

/**
 * This contract defines a handler for get/set calls done by functional blocks. One function must provide an
 * implementation for a family of parameter types.
 */
interface IParameterHandler
{

    /**
     * Retrieve the value of a characteristic on this parameter.
     * @param name The name of the parameter in its hierarchical form. This will always be the full concatenated name.
     * @param arrayIndex The array index to obtain the value from. 0 means don't use the array index.
     * @param type The data type to return the value as.
     * @return The value of the requested characteristic.
     * @throws DataInterfaceAccessException Thrown in the event of an error occurring.
     */
    <T> T getValue(String[] name, int arrayIndex, Class<T> type) throws DataInterfaceAccessException;

    /**
     * Set the value of a characteristic on this parameter.
     * @param name The name of the parameter in its hierarchical form. This will always be the full concatenated name.
     * @param arrayIndex If &gt; 0 then the arrayIndex to use to set the value on the specified characteristic, Otherwise
     *            the value will be set at the atomic version of the characteristic.
     * @param value The value to set.
     * @throws DataInterfaceAccessException Thrown in the event of an error occurring.
     */
    void setValue(String[] name, int arrayIndex, Object value) throws DataInterfaceAccessException;

    /**
     * Returns the size of an array characteristic.
     * @param name The name of the parameter in its hierarchical form. This will always be the full concatenated name.
     * @return The array size of the requested characteristic.
     * @throws DataInterfaceAccessException Thrown in the event of an error occurring.
     */
    int getSize(String[] name) throws DataInterfaceAccessException;
}
