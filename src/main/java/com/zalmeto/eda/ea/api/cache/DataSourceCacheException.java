package com.zalmeto.eda.ea.api.cache;

import com.zalmeto.eda.ea.api.exception.EnrichmentException;

/**
 * Exception to capture error conditions during caching of responses.
 *
 */
public class DataSourceCacheException extends EnrichmentException {

    /**
     * Fixed so that serialized instances stay readable for as long as the class stays compatible.
     */
    private static final long serialVersionUID = 8754315134831782165L;

    /**
     * This creates a new instance of this class.
     *
     * @param message This specifies the message describing the exception.
     */
    public DataSourceCacheException(String message) {
        super(message);
    }

    /**
     * This creates a new instance of this class.
     *
     * @param message This specifies the message describing the exception.
     * @param cause This contains the throwable that caused the original 
     * exception.
     */
    public DataSourceCacheException(String message, Throwable cause) {
        super(message, cause);
    }

}
