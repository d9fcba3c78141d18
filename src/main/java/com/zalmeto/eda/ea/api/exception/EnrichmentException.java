package com.zalmeto.eda.ea.api.exception;

/**
 * Base of the checked exceptions of the enrichment API.
 */
public class EnrichmentException extends Exception {

	private static final long serialVersionUID = 1L;

	public EnrichmentException(String message) {
		super(message);
	}

	public EnrichmentException(String message, Throwable cause) {
		super(message, cause);
	}
}
