package com.zalmeto.eda.framework.security.sid.common.interfaces.credentials;

/**
 * Hashing or verifying a credential failed, or no hasher serves the requested version.
 */
public class HashingException extends Exception {

	private static final long serialVersionUID = 1L;

	public HashingException(String message) {
		super(message);
	}

	public HashingException(String message, Throwable cause) {
		super(message, cause);
	}

	public HashingException(Throwable cause) {
		super(cause);
	}
}
