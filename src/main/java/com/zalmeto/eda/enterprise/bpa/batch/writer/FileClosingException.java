/*
 * Checked exception raised when a result writer's underlying stream fails to close; it carries the
 * cause.
 */
package com.zalmeto.eda.enterprise.bpa.batch.writer;

public class FileClosingException extends Exception {

	private static final long serialVersionUID = -5668383530570022386L;

	public FileClosingException(String message) {
		super(message);
	}

	public FileClosingException(String message, Throwable cause) {
		super(message, cause);
	}

}
