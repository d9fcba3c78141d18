package com.zalmeto.eda.enterprise.bpa.ipf.reader;

/**
 * Checked exception for failures inside a handler. It is kept apart from RecordReadingException so
 * callers can tell handling errors from read errors.
 */
public class RecordHandlingException extends Exception {

	private static final long serialVersionUID = -6265892915103482484L;

	/**
	 * Instantiates a new record handling exception.
	 *
	 * @param message
	 *            the message
	 */
	public RecordHandlingException(String message) {
		super(message);
	}

	/**
	 * Instantiates a new record handling exception.
	 *
	 * @param message
	 *            the message
	 * @param cause
	 *            the cause
	 */
	public RecordHandlingException(String message, Throwable cause) {
		super(message, cause);
	}
}
