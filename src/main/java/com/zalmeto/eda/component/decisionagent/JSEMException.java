/*
 * Defines the exception for JSEM errors on top of StratmanException, carrying a message key,
 * optional format strings and an optional cause.
 */
package com.zalmeto.eda.component.decisionagent;

import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanException;

import java.util.List;

public class JSEMException extends StratmanException {

    public JSEMException() {
        super();

    }

    /**
     * @param messageKey
     * @param throwable
     */
    public JSEMException(final String messageKey, final Throwable throwable) {
        super(messageKey, throwable);
    }

    /**
     * @param messageKey
     * @param formatStrings
     */
    public JSEMException(final String messageKey, final List formatStrings) {
        super(messageKey, formatStrings);
    }


    /**
     * @param s
     */
    public JSEMException(final String s) {
        super(s);
    }

    /**
     * @param messageKey
     * @param formatStrings
     * @param throwable
     */
    public JSEMException(final String messageKey, final List formatStrings, final Throwable throwable) {
        // The cause goes to the two-argument superclass constructor, and the format strings are
        // attached afterwards with setFormatStrings.
        super(messageKey, throwable);
        setFormatStrings(formatStrings);
    }

}
