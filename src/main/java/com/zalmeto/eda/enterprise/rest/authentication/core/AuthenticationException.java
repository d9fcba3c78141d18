package com.zalmeto.eda.enterprise.rest.authentication.core;

/**
 * A failed REST authentication. The message starts with the bracketed status text of its
 * {@link ResponseStatus} (e.g. "[401] Unauthorized"), by which callers choose the HTTP answer.
 */
public class AuthenticationException extends Exception {

	private static final long serialVersionUID = 1L;

	private final ResponseStatus status;

	public AuthenticationException(ResponseStatus status) {
		super(String.valueOf(status));
		this.status = status;
	}

	public AuthenticationException(ResponseStatus status, String message) {
		super(status + ": " + message);
		this.status = status;
	}

	/** Without a status; the caller answers with its default (500). */
	public AuthenticationException(String message) {
		super(message);
		this.status = null;
	}

	public ResponseStatus getStatus() {
		return status;
	}
}
