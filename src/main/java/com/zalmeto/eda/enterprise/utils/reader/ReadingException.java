package com.zalmeto.eda.enterprise.utils.reader;

/**
 * An item reader could not be created or could not read the next item.
 */
public class ReadingException extends Exception {

    private static final long serialVersionUID = 1L;

    public ReadingException(String message) {
        super(message);
    }

    public ReadingException(String message, Throwable cause) {
        super(message, cause);
    }
}
