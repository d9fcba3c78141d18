package com.zalmeto.eda.security.auth.api.exception;

import aQute.bnd.annotation.ProviderType;

/**
 * This exception is thrown to reflect a problem during the authentication, authorization or user management process.
 * This exception is not derived from {@link RuntimeException}.
 * That means the code that throws this exception needs to declare the {@link EDASecurityException} exception
 * and the caller has to catch it explicitly or declare it in its {@code throws} clause.
 */
@ProviderType
public class EDASecurityException extends Exception {

    /**
     * For serialization/deserialization.
     */
	private static final long serialVersionUID = -7993865470533978512L;

	/**
     * Constructs a new {@link EDASecurityException} instance without a detail message.
     */
    public EDASecurityException() {
        super();
    }

    /**
     * Constructs a new {@link EDASecurityException} instance with the specified detail message.
     */
    public EDASecurityException(String message) {
        // AuthenticationService throws this with a fixed message when a token argument is null.
        super(message);
    }

    /**
     * Constructs a new {@link EDASecurityException} instance with the cause - by allowing
     * a specification of the underlying cause of this exception and its detail message.
     */
    public EDASecurityException(String message, Throwable cause) {
        // The public AuthenticationService methods that declare this type rethrow it unchanged.
        // Other checked exceptions are wrapped in EDASystemSecurityException instead.
        super(message, cause);
    }

    /**
     * Constructs a new {@link EDASecurityException} instance with the cause - by allowing
     * you to specify the underlying cause of this exception.
     */
    public EDASecurityException(Throwable cause) {
        super(cause);
    }

}
