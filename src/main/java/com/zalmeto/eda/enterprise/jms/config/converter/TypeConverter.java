/*
 * Contract for turning a resolved parameter value into type T, signalling failure with
 * InterfaceBrokerSystemException.
 */
package com.zalmeto.eda.enterprise.jms.config.converter;

import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;

public interface TypeConverter<T> {
	
	public T convert(Object from) throws InterfaceBrokerSystemException;
}
