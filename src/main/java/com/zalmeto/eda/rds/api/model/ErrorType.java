package com.zalmeto.eda.rds.api.model;

/**
 * The enumeration that describes the possible error type.
 *
 */
public enum ErrorType {
	/**
	 * The type of communication errors.
	 */
	COMMUNICATION_ERROR,
	/**
	 * The type of system errors.
	 */
	SYSTEM_ERROR,
	/**
	 * The type of business errors, such as processing with incorrect parameters or receiving incorrect data.
	 */
	BUSINESS_ERROR;
}
