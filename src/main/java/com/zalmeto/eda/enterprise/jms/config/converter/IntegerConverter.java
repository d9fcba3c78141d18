/*
 * Converts an Integer or a decimal String to Integer. An Integer passes through and a String is
 * parsed with Integer.parseInt. Any other type, or text such as "12a" or "3000000000" beyond int
 * range, becomes error 31801 carrying the value, its actual class and Integer as the expected
 * type.
 */
package com.zalmeto.eda.enterprise.jms.config.converter;

import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;

class IntegerConverter implements TypeConverter<Integer> {

	@Override
	public Integer convert(Object from) throws InterfaceBrokerSystemException {
		if (from instanceof Integer) {
			return (Integer) from;
		}
		
		try {
			return Integer.parseInt((String) from);
		} catch (ClassCastException ex) {
			throw failConvertValue(from, ex);
		} catch (NumberFormatException ex) {
			throw failConvertValue(from, ex);
		}
	}

	private InterfaceBrokerSystemException failConvertValue(Object badValue, Exception cause) {
		String badValueAsString = badValue.toString();
		String wrongType = badValue.getClass().getName();
		String expectedType = Integer.class.getName();
		return new InterfaceBrokerSystemException("31801",
				cause, new String[] { badValueAsString, wrongType, expectedType });
	}
}
