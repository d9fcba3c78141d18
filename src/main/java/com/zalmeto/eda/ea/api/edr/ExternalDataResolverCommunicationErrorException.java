/*
 * Signals that the resolver could not be reached, through three constructors: one carries the
 * resolver's error code, description, call identifier and applicant identifier, while the other
 * two take only a message, or a message and cause, and leave those fields null.
 */
package com.zalmeto.eda.ea.api.edr;

/**
 * Ext Data Resolver communication error.
 * Target not currently reachable.
 *
 */
public class ExternalDataResolverCommunicationErrorException extends ExternalDataResolverErrorException {

	private static final long serialVersionUID = -4847966776429555597L;

	public ExternalDataResolverCommunicationErrorException(String message, String errorCode, String errorDescription,
			String edrCallId, String applicantIdentifier) {
		super(message, errorCode, errorDescription, edrCallId, applicantIdentifier);
	}

	public ExternalDataResolverCommunicationErrorException(String message) {
		super(message);
	}

	public ExternalDataResolverCommunicationErrorException(String message, Throwable cause) {
		super(message, cause);
	}
}
