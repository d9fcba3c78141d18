package com.zalmeto.eda.security.oauth2.client.impl.exception;

/**
 * Thrown if an error occurs while attempting to authenticate.
 */
public class AuthenticationException extends Exception {

    /**
     * Constructs a new {@code AuthenticationException} with the specified detail message and cause.
     *
     * <p>Note that the detail message associated with cause is not automatically incorporated into this exception's
     * detail message.
     *
     * @param message Its detail message meaning and its saved for later retrieval by the Throwable.getMessage()
     *                method.
     * @param cause   Its cause meaning and its saved for later retrieval by the Throwable.getCause() method. A null
     *                value is permitted, and indicates that the cause is nonexistent or unknown.
     */
    public AuthenticationException(String message, Throwable cause) {
        // The message is stored as given. The cause keeps the underlying failure, which the token
        // provider supplies as a redirect-required or access-denied exception.
        super(message, cause);
    }
}
