/*
 * Converts a Boolean or String to Boolean: a Boolean passes through and a String is parsed with
 * Boolean.parseBoolean. Any text other than a case-insensitive "true", such as "yes", and also
 * null, yields false rather than an error.
 */
package com.zalmeto.eda.enterprise.jms.config.converter;

import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;

class BooleanConverter implements TypeConverter<Boolean> {

	@Override
	public Boolean convert(Object from) throws InterfaceBrokerSystemException {
		if (from instanceof Boolean) {
			return (Boolean) from;
		}
		
		try {
			return Boolean.parseBoolean((String) from);
		} catch (ClassCastException ex) {
			throw failConvertValue(from, ex);
		}
	}

	/**
	 * Only input that is neither Boolean nor String reaches here, reported as 31801.
	 */
	private InterfaceBrokerSystemException failConvertValue(Object badValue, Exception cause) {
		String badValueAsString = badValue.toString();
		String wrongType = badValue.getClass().getName();
		String expectedType = Boolean.class.getName();
		return new InterfaceBrokerSystemException("31801",
				cause, new String[] { badValueAsString, wrongType, expectedType });
	}
}
