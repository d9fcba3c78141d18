/*
 * Checked exception paired with the business one, so callers of the parser can tell system
 * failures apart.
 */
package com.zalmeto.eda.enterprise.datamodel.parser;

/**
 * System exception for errors from Parser Service
 */
public class ParserServiceSystemException extends Exception {

    /**
     * Fixed serialization identifier; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1618148900858213975L;

    public ParserServiceSystemException(String message) {
        super(message);
    }

    public ParserServiceSystemException(String message, Throwable cause) {
        super(message, cause);
    }

    public ParserServiceSystemException(Throwable cause) {
        super(cause);
    }
}
