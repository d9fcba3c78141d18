package com.zalmeto.eda.rds.api.model;

/**
 * The enumeration that describes the raw data type.
 *
 */
public enum RawDataType {
	/**
	 * The type of raw data request.
	 */
	REQUEST,
	/**
	 * The type of raw data response.
	 */
	RESPONSE;

	/**
	 * <p>
	 * The helper static method to get the RAW type in a case insensitive manner.
	 * </p>
	 *
	 * @param value the the RAW type
	 * @return retrieved RawDataType
	 */
	public static RawDataType valueOfIgnoreCase(String value) {
		// A null value throws NullPointerException here. An unknown name makes valueOf throw
		// IllegalArgumentException.
		value = value.toUpperCase();

		return valueOf(value);
	}
}
