/*
 * Checked exception with an optional message and an optional wrapped cause, kept as a separate
 * type from the system exception.
 */
package com.zalmeto.eda.enterprise.datamodel.parser;

/**
 * Business exception for errors from Parser Service
 */
public class ParserServiceBusinessException extends Exception {

    private static final long serialVersionUID = -230546799053436586L;

    public ParserServiceBusinessException(String message) {
        super(message);
    }

    public ParserServiceBusinessException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * With only a cause, Throwable sets the message to cause.toString(), or null when the cause is
     * null.
     */
    public ParserServiceBusinessException(Throwable cause) {
        super(cause);
    }
}
