package com.zalmeto.eda.enterprise.jms.config.converter;

import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;

class StringConverter implements TypeConverter<String> {

	/**
	 * Any CharSequence, such as a StringBuilder, is accepted. Other types such as Integer raise
	 * 31801 instead of being turned into text.
	 */
	@Override
	public String convert(Object from) throws InterfaceBrokerSystemException {
		try {
			// enforce contract to throw CCE -- implemented trivially this will
			// return toString even if input is an Object
			CharSequence charSequence = (CharSequence) from;
			return charSequence.toString();
		} catch (ClassCastException ex) {
			String badValue = from.toString();
			String badType = from.getClass().getName();
			String expectedType = String.class.getName();
			throw new InterfaceBrokerSystemException("31801", ex, new String[] { badValue, badType,
					expectedType });
		}

	}

}
