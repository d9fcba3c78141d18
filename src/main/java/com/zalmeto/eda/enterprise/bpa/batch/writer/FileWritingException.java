package com.zalmeto.eda.enterprise.bpa.batch.writer;

/**
 * Checked exception for write failures. The two-argument form keeps the underlying IOException as
 * the cause.
 */
public class FileWritingException extends Exception {

	private static final long serialVersionUID = 3490727214551046613L;

	public FileWritingException(String message) {
		super(message);
	}

	public FileWritingException(String message, Throwable cause) {
		super(message, cause);
	}

}
