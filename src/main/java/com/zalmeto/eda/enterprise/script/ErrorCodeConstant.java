package com.zalmeto.eda.enterprise.script;

/**
 * {@link ErrorCodeConstant}
 * <p/>
 * <p>
 * Keeps the error code constants for the script module.
 * </p>
 *
 */
public class ErrorCodeConstant {

    /**
     * This module's codes are in the 18000 series. The fixed code that the processors use for
     * unexpected failures is not listed here.
     */
    public static final String GROOVY_SCRIPT_RELOAD_ERROR = "18001";
    public static final String GROOVY_SCRIPT_LOAD_ERROR = "18002";
    public static final String DECISION_OUTPUT_KEY_NULL = "18003";
    public static final String SCRIPT_RELOAD_MONITORING_FAILED = "18004";
    public static final String GROOVY_EXECUTION_ERROR = "18005";
    public static final String OUTGOING_TRANSITION_NOT_EXIST = "18006";
    public static final String SCRIPT_RESULT_NOT_TRUE_FALSE = "18007";
}
