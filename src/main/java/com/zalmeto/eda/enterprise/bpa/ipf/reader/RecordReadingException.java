package com.zalmeto.eda.enterprise.bpa.ipf.reader;

/**
 * Checked exception for failures while reading the source itself, as opposed to
 * RecordHandlingException raised by handlers.
 */
public class RecordReadingException extends Exception {

	private static final long serialVersionUID = 2447676800551940356L;

	/**
	 * Instantiates a new record reading exception.
	 *
	 * @param message
	 *            the message
	 */
	public RecordReadingException(String message) {
		super(message);
	}

	/**
	 * Instantiates a new record reading exception.
	 *
	 * @param message
	 *            the message
	 * @param cause
	 *            the cause
	 */
	public RecordReadingException(String message, Throwable cause) {
		super(message, cause);
	}
}
