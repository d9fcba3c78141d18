package com.zalmeto.eda.enterprise.bpa.datamap.converter;

import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;

/**
 * This converter is used in scenarios like:
 * <ul>
 * <li>converting a data object to a string for the RMI call</li>
 * <li>converting keys and values of a map to a string for the RMI call</li>
 * <li>converting a string returned by RMI call to a data object</li>
 * <li>converting keys and values of a string map returned by RMI call to a data object map</li>
 * </ul>
 * 
 * 
 * @param <Type>
 *            type of the object for conversion
 */
public interface DataTypeConverter<Type> {

    /**
     * Converts objectToConvert to the type specified as the generic parameter of this interface.
     * 
     * @param objectToConvert
     *            <p>
     *            the object for conversion cannot be null (use own null-handling rule, but throw InterfaceBrokerException explicitly if necessary)
     *            </p>
     * @return data type converted
     * @throws InterfaceBrokerSystemException
     *             if conversion fails
     */
    Type convert(Object objectToConvert) throws InterfaceBrokerSystemException;
}
