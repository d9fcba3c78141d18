/*
 * Business error codes for MQ failures, each a string formed by appending a three-digit suffix to
 * the shared prefix, so every code here starts with "17".
 */
package com.zalmeto.eda.enterprise.mq;

/**
 * List of business error codes.
 * 
 * 
 */
public class ErrorCodeConstants {

	// MQ Errors
	public static final String MQ_ERROR_PREFIX = "17";
	/**
	 * Concatenating constants yields compile-time constants, so MQ_ERROR is "17000" and
	 * DATA_RETRIEVE_ERROR is "17001"; changing the prefix changes every code at once.
	 */
	public static final String MQ_ERROR = MQ_ERROR_PREFIX + "000";
	public static final String DATA_RETRIEVE_ERROR = MQ_ERROR_PREFIX + "001";
	/**
	 * The JMS receiver reports any JMSException raised while connecting, starting, creating the
	 * session or receiving under this code, not only session creation failures.
	 */
	public static final String ERROR_CREATE_SESSION = MQ_ERROR_PREFIX + "003";
	public static final String ERROR_CLOSING_CONNECTION = MQ_ERROR_PREFIX + "004";
	public static final String ERROR_CLOSING_SESSION = MQ_ERROR_PREFIX + "005";
	public static final String ERROR_ROLLBACK_JMS_SESSION = MQ_ERROR_PREFIX + "006";
	public static final String ERROR_WRITING_MESSAGE_BUFFER = MQ_ERROR_PREFIX + "007";
	public static final String ERROR_CLOSING_QUEUE = MQ_ERROR_PREFIX + "009";
	public static final String ERROR_DISCONNECTING_QUEUE_MANAGER = MQ_ERROR_PREFIX + "010";
	public static final String ERROR_ROLLBACK_QUEUE_MANAGER = MQ_ERROR_PREFIX + "011";
	public static final String CANNOT_CREATE_WMQ_HEADER_FRM_NON_MAP_OBJ = MQ_ERROR_PREFIX + "012";
	public static final String CANNOT_CREATE_WMQ_HEADER_INVALID_MAP = MQ_ERROR_PREFIX + "013";
	public static final String ERROR_SENDING_MESSAGE = MQ_ERROR_PREFIX + "014";
	public static final String INVALID_MESSAGE_FORMAT = MQ_ERROR_PREFIX + "015";
	public static final String FAIL_TO_CONNECT = MQ_ERROR_PREFIX + "016";
}
