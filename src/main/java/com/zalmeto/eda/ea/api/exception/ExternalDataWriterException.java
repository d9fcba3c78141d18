/*
 * Wraps external data writer failures as an EnrichmentException with a message and an optional
 * cause.
 */
package com.zalmeto.eda.ea.api.exception;

public class ExternalDataWriterException extends EnrichmentException {

	private static final long serialVersionUID = -1735260698928880644L;

	public ExternalDataWriterException(String message) {
		super(message);
	}

	public ExternalDataWriterException(String message, Throwable cause) {
		super(message, cause);
	}
}
