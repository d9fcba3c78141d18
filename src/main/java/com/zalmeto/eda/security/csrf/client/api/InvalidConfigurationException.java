/*
 * Checked exception for a CSRF configuration that lacks its source, constant token, endpoint or
 * key, or whose endpoint or HTTP method cannot be used.
 */
package com.zalmeto.eda.security.csrf.client.api;

/**
 * The CSRF configuration is incomplete or invalid.
 */
public class InvalidConfigurationException extends Exception {

    private static final long serialVersionUID = 1L;

    public InvalidConfigurationException(String message) {
        super(message);
    }

    public InvalidConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
