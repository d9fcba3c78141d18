package com.zalmeto.eda.enterprise.utils.reader;

/**
 * An item reader could not be closed.
 */
public class ClosingException extends Exception {

    private static final long serialVersionUID = 1L;

    public ClosingException(String message) {
        super(message);
    }

    public ClosingException(String message, Throwable cause) {
        super(message, cause);
    }
}
