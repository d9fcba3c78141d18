/*
 * Holds the String error codes that the connectivity processors pass to ValidationException and to
 * the broker's business and system exceptions. The values run consecutively from 29001 to 29034
 * with no duplicates, so the next free code is 29035. They are Strings rather than ints, so a code
 * with padding or a leading zero would be a different code.
 */
package com.zalmeto.eda.enterprise.connectivity;

public class ErrorCodeConstants {

    public static final String CONNECTIVITY_SERVICE_ERROR = "29001";
    public static final String RESPONSE_NULL = "29002";
    public static final String REQUEST_NULL = "29003";

    // from ConnectivityRequestProcessor
    public static final String REQUEST_MAP_NULL = "29004";
    public static final String METADATA_MAP_NULL = "29005";
    public static final String CHARACTERISTIC_METADATA_MAP_NULL = "29006";
    /**
     * Recorded in a list rather than thrown, so a missing flow id still lets the request processor
     * carry on with the remaining checks.
     */
    public static final String FLOW_ID_EMPTY = "29007";
    public static final String SERVICE_ID_EMPTY = "29008";
    public static final String USER_ID_EMPTY = "29009";
    public static final String TENANT_ID_EMPTY = "29010";
    /**
     * Raised only when the token read from the message content is null; an empty byte array
     * passes, because emptiness is checked only for Strings.
     */
    public static final String SECURITY_TOKEN_NULL = "29011";


    public static final String CHARACTERISTIC_DATA_TYPE_NULL = "29012";
    public static final String CHARACTERISTIC_LENGTH_NULL = "29013";

    public static final String CHARACTERISTIC_SCALE_NULL = "29014";
    public static final String CHARACTERISTIC_IS_INPUT_NULL = "29015";

    public static final String CHARACTERISTIC_DATA_TYPE_UNSUPPORTED = "29016";
    public static final String DECIMAL_CONVERSION_DATA_TYPE_UNSUPPORTED = "29017";
    public static final String DATE_CONVERSION_DATA_TYPE_UNSUPPORTED = "29018";
    public static final String DOUBLE_CONVERSION_DATA_TYPE_UNSUPPORTED = "29019";
    public static final String INTEGER_CONVERSION_DATA_TYPE_UNSUPPORTED = "29020";
    public static final String STRING_CONVERSION_DATA_TYPE_UNSUPPORTED = "29021";

    public static final String ERROR_CONVERTING_TO_DECIMAL = "29022";
    public static final String ERROR_CONVERTING_TO_DATE = "29023";
    public static final String ERROR_CONVERTING_TO_DOUBLE = "29024";
    public static final String ERROR_CONVERTING_TO_INTEGER = "29025";
    public static final String ERROR_CONVERTING_TO_STRING = "29026";
    public static final String UNDEFINED_DATE_FORMAT = "29027";

    // from ConnectivityResponseProcessor
    public static final String ERROR_PROCESSING_RESPONSE_DATA = "29028";
    /**
     * ConnectivityResponseProcessor throws this as a system exception when nothing is stored under
     * its response key, and it reuses REQUEST_MAP_NULL and CHARACTERISTIC_METADATA_MAP_NULL the
     * same way for its other two lookups.
     */
    public static final String RESPONSE_MAP_NULL = "29029";

    public static final String CHAR_LENGTH_VALUE_OUT_OF_BOUNDS = "29030";
    public static final String CHAR_SCALE_VALUE_OUT_OF_BOUNDS = "29031";

    public static final String CHARACTERISTIC_LENGTH_INVALID = "29032";
    public static final String CHARACTERISTIC_SCALE_INVALID = "29033";

    public static final String CHARACTERISTIC_VALUE_NULL_OR_EMPTY = "29034";


}
