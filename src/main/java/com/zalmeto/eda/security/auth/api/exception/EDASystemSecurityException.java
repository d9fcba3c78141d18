package com.zalmeto.eda.security.auth.api.exception;

import aQute.bnd.annotation.ProviderType;

/**
 * This exception is thrown to reflect a problem during the authentication, authorization or user management process.
 * This exception is derived from {@link RuntimeException}.
 * That means the code that throws this exception is not required to declare it and the caller is not required
 * to catch this exception.
 */
@ProviderType
public class EDASystemSecurityException extends RuntimeException {

	/** 
	 * Serial Version UID
	 */
	private static final long serialVersionUID = -932361197567745961L;

	/**
     * Constructs a new {@link EDASystemSecurityException} instance without a detail message.
     */
    public EDASystemSecurityException() {
        // Unchecked, so logout and validate, which declare no exceptions, can still report
        // failures through it.
        super();
    }

    /**
     * Constructs a new {@link EDASystemSecurityException} instance with the specified detail message.
     *
     * @param message
     *            the detail message of the exception to be constructed.
     */
    public EDASystemSecurityException(String message) {
        super(message);
    }

    /**
     * Constructs a new {@link EDASystemSecurityException} instance with the cause - by allowing
     * a specification of the underlying cause of this exception and its detail message.
     *
     * @param message
     *            the detail message of the exception to be constructed.
     *
     * @param cause
     *            the cause of the exception to be constructed.
     */
    public EDASystemSecurityException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructs a new {@link EDASystemSecurityException} instance with the cause - by allowing
     * you to specify the underlying cause of this exception.
     *
     * @param cause
     *            the cause of the exception to be constructed.
     */
    public EDASystemSecurityException(Throwable cause) {
        // AuthenticationService uses this constructor to wrap any unexpected exception from its
        // Internal methods. The original exception stays reachable through getCause().
        super(cause);
    }

}
