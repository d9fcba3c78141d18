/*
 * Checked exception for connection failures; isTimeout is false unless the three-argument
 * constructor sets it.
 */
package com.zalmeto.eda.scl;

public class ConnectException extends Exception {
	private static final long serialVersionUID = 201804059921530L;
	private final boolean timeout;

	ConnectException(String message, Throwable t) {
		super(message, t);
		this.timeout = false;
	}

	ConnectException(String message, Throwable t, boolean timeout) {
		super(message, t);
		this.timeout = timeout;
	}

	public boolean isTimeout() {
		return timeout;
	}
}
