/*
 * Converts a Long or a decimal String to Long. A Long passes through unchanged and a String is
 * parsed by Long.parseLong. Anything else, including an Integer such as 5 or text like "1.5", is
 * reported as 31801 with the value, its actual class and Long as the expected type.
 */
package com.zalmeto.eda.enterprise.jms.config.converter;

import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;

class LongConverter implements TypeConverter<Long> {

	@Override
	public Long convert(Object from) throws InterfaceBrokerSystemException {
		if (from instanceof Long) {
			return (Long) from;
		}
		
		try {
			return Long.parseLong((String) from);
		} catch (ClassCastException ex) {
			throw failConvertValue(from, ex);
		} catch (NumberFormatException ex) {
			throw failConvertValue(from, ex);
		}
	}

	private InterfaceBrokerSystemException failConvertValue(Object badValue, Exception cause) {
		String badValueAsString = badValue.toString();
		String wrongType = badValue.getClass().getName();
		String expectedType = Long.class.getName();
		return new InterfaceBrokerSystemException("31801",
				cause, new String[] { badValueAsString, wrongType, expectedType });
	}
}
