package com.zalmeto.eda.framework.runtime.common.values;

import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanException;

import java.util.List;

/**
 * Define a exception for general values failure.
 *
 */
public class ValueException extends StratmanException {

    /**
     * Instantiates a new ValueException object.
     */
    public ValueException() {
        super();
    }

    /**
     * Instantiates a new ValueException object.
     * 
     * @param s The error code message to send with the exception.
     */
    public ValueException(String s) {
        super(s);
    }

    /**
     * Instantiates a new ValueException object.
     * 
     * @param s The error code message to send with the exception.
     * @param previousException The previous exception to chain to this one.
     */
    public ValueException(String s, Throwable previousException) {
        super(s, previousException);
    }

    /**
     * Instantiates a new ValueException object.
     * 
     * @param s The error code message to send with the exception.
     * @param formatStrings The strings to populate the variable elements
     *        within the message.
     */
    public ValueException(String s, List formatStrings) {
        // The format strings are set after construction and fill the variable parts of the message
        // identified by s.
        super(s);
        setFormatStrings(formatStrings);
    }
}
