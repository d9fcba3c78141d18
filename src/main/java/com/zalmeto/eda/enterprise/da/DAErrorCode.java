/*
 * Holds error code constants as five-digit strings that all begin with 02. A code is passed to
 * CoreBusinessException together with a String array of parameters, and the adaptors write a code
 * into the message under their error-code key. DAAdaptor raises INPUT_DATA_UNDEFINED and
 * INVALID_INPUT_TYPE for bad input, INVALID_CONFIGURATION for a non-numeric trace level, and
 * DA_ERROR when the control block reports errors. MapNormalizerNode raises the first two of these.
 */
package com.zalmeto.eda.enterprise.da;

public class DAErrorCode {

    public static final String INVALID_MAPPING_CONFIG_FILE_PATH = "02001";
    /**
     * For a bad trace level it carries the single parameter "TraceLevel".
     */
    public static final String INVALID_CONFIGURATION = "02002";
    public static final String DA_MISSING_ARG = "02004";
    public static final String DA_LOAD_PROPERTY = "02005";
    public static final String INVALID_INPUT_TYPE = "02006";
    /**
     * DAAdaptor writes this value itself under its error-code key, with one parameter that
     * describes the return code, the error count and the error list.
     */
    public static final String DA_ERROR = "02008";
    public static final String INVALID_VALUE = "02010";
    public static final String INPUT_DATA_UNDEFINED = "02011";
    public static final String DA_INVALID_SERVICE_CONFIGURATION = "02014";
    public static final String DA_INVALID_FILE_PATH = "02015";
    public static final String MAPPING_CONFIG_NOT_LOADED = "02016";
    public static final String INVALID_MAPPING_CONFIG = "02017";
    public static final String MANDATORY_VALUE_UNDEFINED = "02018";
    public static final String INVALID_VALUE_LENGTH = "02019";
    public static final String MAPPING_CONFIG_INVALID_DELIMITER_COUNT = "02020";
    public static final String MAPPING_CONFIG_EMPTY_LAYOUT_NAME = "02022";
    public static final String MAPPING_CONFIG_EMPTY_EXTERNAL_NAME = "02023";
    public static final String MAPPING_CONFIG_INVALID_DATA_TYPE = "02024";
    public static final String MAPPING_CONFIG_INVALID_MAX_LENGTH = "02025";
    public static final String MAPPING_CONFIG_EMPTY_XPATH = "02026";
    public static final String MAPPING_CONFIG_EMPTY_DATA_FORMAT = "02027";
    public static final String MAPPING_CONFIG_INVALID_DATA_FORMAT = "02028";
    public static final String MAPPING_CONFIG_INVALID_DATE_VALUE_FORMAT = "02029";
    public static final String MAPPING_CONFIG_EMPTY_MAX_LENGTH = "02030";
    public static final String MAPPING_CONFIG_UNSUPPORTED_XPATH = "02031";
    public static final String MAPPING_CONFIG_INVALID_MAPPING_TYPE = "02032";
    public static final String MAPPING_CONFIG_NON_UNIQUE_ROOT_ELEMENT = "02033";
    public static final String MAPPING_CONFIG_EMPTY_MAPPING_TYPE = "02034";
    public static final String ERROR_QUERY_VALUE_BY_XPATH = "02035";
    public static final String ERROR_READING_MAPPING_CONFIG_FILE = "02036";
    public static final String MAPPING_CONFIG_DUPLICATE_ENTRY = "02037";

    public static final String ERROR_TRANSFORMING_DA_OUTPUT_DATA = "02040";
    public static final String ERROR_TRANSFORMING_IDATA_TO_XML = "02041";

    public static final String FORMAT_VALUE_INVALID_VALUE_DATA_TYPE = "02043";

    public static final String FORMAT_VALUE_INVALID_DATA_TYPE = "02044";
    public static final String OUTPUT_TO_XML_MISSING_LAYOUT_DATA = "02045";
}
