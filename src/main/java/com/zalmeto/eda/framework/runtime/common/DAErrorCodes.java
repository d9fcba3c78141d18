package com.zalmeto.eda.framework.runtime.common;

/**
 * Fixed string error codes, grouped by prefix. When a code is passed to RuntimeExecutionException
 * it is the key looked up in the message bundle, so changing a value needs a matching bundle
 * entry. Each value must stay distinct to map to its own message.
 */
public final class DAErrorCodes {

    // Error getting settings
    public static final String ERROR_GETTING_SETTING_VALUE = "DS0010";

    // hierachy
    /** FAILED - Failed getting group characteristic when using group index */
    public static final String FAILED_GETTING_GROUP_CHARACTERISTIC_GROUP_INDEX = "DS0050";
    /** FAILED - Failed getting group characteristics when using either name or group index */
    public static final String FAILED_GETTING_GROUP_CHARACTERISTIC_NAME_WITH_GROUP_INDEX = "DS0053";
    /** FAILED - Failed getting array element */
    public static final String FAILED_GETTING_ARRAY_ELEMENT= "DS0060";
    /** FAILED - Failed getting array elements */
    public static final String FAILED_GETTING_ARRAY_ELEMENTS = "DS0061";

    // Method invocation - data model interaction
    /** FAILED - Error getting characteristic from physical data source */
    public static final String ERROR_GETTING_CHARACTERISTIC_FROM_PHYSICAL_DATA_SOURCE = "DU0031";
    /** FAILED - Error setting value of characteristic into physical data source */
    public static final String ERROR_SETTING_CHARACTERISTIC_TO_PHYSICAL_DATA_SOURCE = "DU0032";
    /** FAILED - No index specified for array characteristic */
    public static final String NO_INDEX_SPECIFIED_FOR_ARRAY_CHARACTERISTIC = "DU0033";
    /** FAILED - Cannot convert this data source to hierarchical */
    public static final String CANNOT_CONVERT_DATA_SOURCE_TO_HIERARCHICAL = "DS0034";
    /** FAILED - Array index specified for a non-array characteristic */
    public static final String ARRAY_INDEX_SPECIFIED_FOR_NON_ARRAY_CHARACTERISTIC = "DU0066";
    /** FAILED - Array index larger than array size */
    public static final String ARRAY_INDEX_LARGER_THAN_ARRAY_SIZE = "DU0067";
    /** FAILED - Array characteristic value caused error */
    public static final String ARRAY_CHARACTERISTIC_VALUE_CAUSED_ERROR = "DU0070";

    /** FAILED - Error accessing strategy resource */
    public static final String IO_ERROR_ACCESSING_STRATEGY = "JS0001";
    /** FAILED - Class not found while loading strategy */
    public static final String CLASS_NOT_FOUND_WHILE_LOADING_STRATEGY = "JS0002";
    /** FAILED - Strategy not found */
    public static final String STRATEGY_NOT_FOUND = "JS0003";
    /** FAILED - Unsupported char encoding */
    public static final String UNSUPPORTED_ENCODING = "JS0037";
    /** FAILED - Error decrypting strategy */
    public static final String ERROR_DECRYPTING_STRATEGY = "JS0047";
    /** FAILED - Strategy not eligible for execution */
    public static final String STRATEGY_NOT_ELIGIBLE_FOR_EXECUTION = "JS0057";
    /** FAILED - Error initializing process */
    public static final String ERROR_INITIALISING_PROCESS = "JS0059";

    /** FAILED - Error getting value for characteristic in setValue script */
    public static final String ERROR_GETTING_VALUE_FOR_CHARACTERISTIC_IN_SCRIPT = "SS0045";
    /** FAILED - Array index less then 1 */
    public static final String ERROR_ARRAY_INDEX_LESS_THAN_ONE = "SS0055";

    // Dataserver
    /** FAILED - Error converting value */
    public static final String ERROR_CONVERTING_VALUE = "VL0002";

    /**
     * Holds constants only, so instances are prevented.
     */
    private DAErrorCodes() {
        // do nothing
    }

}
