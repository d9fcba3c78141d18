/*
 * Holds the error code strings this package puts on business exceptions and message entries. The
 * stored-procedure code is used when a response reports a false status, and the TNS code is thrown
 * when the configured TNS file does not exist.
 */
package com.zalmeto.eda.enterprise.transactv50;

public class TransactErrorCodeConstant {
    public static final String INVALID_STORE_PROC_CALL = "05001";
    public static final String TRANSACT_STORE_PROC_SYSTEM_EXCEPTION = "05002";
    public static final String CREATE_TRANSACT_CONNECTION_ERROR = "05003";
    public static final String CONNECTION_ERROR = "05003";
    public static final String EXTENDED_MUST_BE_TRUE = "05004";
    public static final String OBJECT_TIMEOUT = "05005";
    public static final String ERROR_READING_RAW_DATA_FILE = "05005";
    public static final String ERROR_CREATE_ENCODING = "05006";
    public static final String UNSUPPORTED_ENCODING = "05007";
    public static final String INVALID_TNS_CONFIGURATION = "05008";
}
