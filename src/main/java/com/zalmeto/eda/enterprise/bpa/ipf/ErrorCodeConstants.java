/*
 * Holds the string error codes that the BPA activity and the data converters put into their
 * exceptions; the activity also writes the code into the message under its error-code key.
 */
package com.zalmeto.eda.enterprise.bpa.ipf;

/**
 * constants for error code which on a runtime gives a detailed error description
 */
public class ErrorCodeConstants {

    /**
     * Several of these, plus INPUT_DATA_EMPTY, are thrown by validateMandatoryInputParam when a
     * value is null or empty, with no parameters.
     */
    public static final String CHANNEL_ID_NOT_FOUND = "19101";
    public static final String SERVICE_ID_NOT_FOUND = "19102";
    public static final String CLIENT_ID_NOT_FOUND = "19103";
    public static final String USER_ID_NOT_FOUND = "19104";
    public static final String INPUT_NOT_FOUND = "19105";
    public static final String NO_RESPONSE = "19106";
    public static final String MISSING_HEADER = "19107";
    public static final String INVALID_HEADER = "19108";
    public static final String HEADER_LENGTH_MISMATCH = "19109";
    public static final String INVALID_DELIMITER = "19110";
    public static final String FACTORY_NOT_SET = "19111";
    public static final String INVALID_SERVICE_ID = "19206";
    public static final String FILE_WRITING_ERROR = "19112";
    public static final String FILE_READING_ERROR = "19113";
    /**
     * Used when header skipping leaves nothing, e.g. single-row input becomes "".
     */
    public static final String INPUT_DATA_EMPTY = "19114";
    public static final String INPUT_COLUMN_HEADERS_UNKNOWN = "19115";
    public static final String INPUT_COLUMN_HEADERS_MISSING = "19116";
    public static final String INVALID_INPUT_DATA = "19117";
    public static final String INVALID_XPATH = "19118";
    public static final String INVALID_PHYSICAL_LAYOUT = "19119";
    public static final String INVALID_XPATH_DATADEF = "19120";

    /**
     * Wraps any other exception; its message is the only parameter.
     */
    public static final String OTHER_ERROR = "19201";

    /**
     * Used for RemoteAccessException from the remote service call.
     */
    public static final String RMI_ERROR = "19202";

    /**
     * Set for any non-success response status; the parameter is the returned code.
     */
    public static final String UNSUCCESSFUL_BPA_CALL = "19203";

    /**
     * Parameters: actual value, actual type, expected type.
     */
    public static final String FATAL_CONVERT_VALUE = "19204";

    /**
     * Parameters: key, key type, value, value type ("null" for null).
     */
    public static final String FATAL_CONVERT_MAP_VALUE = "19205";

}
