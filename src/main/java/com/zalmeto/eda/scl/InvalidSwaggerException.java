/*
 * Checked exception with public no-argument, cause-only and message-only constructors, so code
 * outside the package can raise it.
 */
package com.zalmeto.eda.scl;

public class InvalidSwaggerException extends Exception {

	private static final long serialVersionUID = 201803288921519L;

	public InvalidSwaggerException() {
		super();
	}

	public InvalidSwaggerException(final Throwable t) {
		super(t);
	}

	public InvalidSwaggerException(final String message) {
		super(message);
	}
}
