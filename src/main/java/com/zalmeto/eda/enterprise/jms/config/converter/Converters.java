/*
 * Holds shared converter instances for RuntimeConfiguration.getValue; the converter classes are
 * package-private, so callers outside this package use these constants.
 */
package com.zalmeto.eda.enterprise.jms.config.converter;

public final class Converters {
	
	
	private Converters() {}

	public static final TypeConverter<String> TO_STRING = new StringConverter();
	public static final TypeConverter<Integer> TO_INTEGER = new IntegerConverter();
	public static final TypeConverter<Long> TO_LONG = new LongConverter();
	public static final TypeConverter<Boolean> TO_BOOLEAN = new BooleanConverter();

}
