package com.zalmeto.eda.decisionagent.interfaces.json;

import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanException;

import java.util.List;

/**
 * Exception class used by the Interface classes.
 */
public class JSONException extends StratmanException {

    /**
     * Error code for class not found.
     */
    public static final String CLASS_NOT_FOUND = "JI0001";
    
    /**
     * Error code for creating a new builder failed.
     */
    public static final String BUILDER_CREATION = "JI0002";
    
    /**
     * Error code for creating a new Outputter failed.
     */
    public static final String OUTPUTTER_CREATION = "JI0003";
    
    /**
     * Error code for unknown root element.
     */
    public static final String INVALID_ROOT = "JI0004";

    /**
     * Error code for errors during building the document.
     */
    public static final String BUILDING_FAILED = "JI0005";

    /**
     * Error code for errors during outputting the document.
     */
    public static final String OUTPUTTING_FAILED = "JI0006";
    
    /**
     * Construct an instance of the exception with no parameters.
     */
    public JSONException () {
        // Carries no error code.
        super();
    }
    
    /**
     * Construct an instance of the exception with the given error code.
     * @param code The error code to use.
     */
    public JSONException (final String code) {
        // The constants above, such as BUILDING_FAILED for JI0005, are the codes this class
        // defines for this argument.
        super(code);
    }
    
    /**
     * Construct an instance of the exception with the given error code and parameters.
     * @param code The error code to use.
     * @param params The parameters to pass to the exception.
     */
    public JSONException (final String code, final List params) {
        // The raw parameter list is passed to StratmanException as the same reference.
        super(code, params);
    }

}
