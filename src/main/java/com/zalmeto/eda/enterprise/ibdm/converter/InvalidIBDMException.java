package com.zalmeto.eda.enterprise.ibdm.converter;

/**
 * InvalidIBDMException.java
 */
public class InvalidIBDMException extends RuntimeException {

	/** The serialVersionUID */
	private static final long serialVersionUID = -7957151928814525619L;

	/**
	 * Creates an instance of {@link InvalidIBDMException}.
	 *
	 * @param message The error message.
	 */
	public InvalidIBDMException(String message) {
		super(message);
	}

	/**
	 * Creates an instance of {@link InvalidIBDMException}.
	 *
	 * @param message The error message.
	 * @param cause The root cause of the exception.
	 */
	public InvalidIBDMException(String message, Throwable cause) {
		// Unchecked, so callers need not declare it. The cause keeps the underlying failure, such
		// as a regex syntax error.
		super(message, cause);
	}
}
