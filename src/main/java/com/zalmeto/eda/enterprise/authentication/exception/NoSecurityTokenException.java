package com.zalmeto.eda.enterprise.authentication.exception;

/**
 * Thrown when a message is to be sent to a route while the thread holds no security token.
 */
public class NoSecurityTokenException extends Exception {

	private static final long serialVersionUID = 1L;

	public NoSecurityTokenException() {
		super("No security token in the current context");
	}
}
