/*
 * Reports a business-logic failure from the resolver; its single constructor passes the message,
 * error code, description, call identifier and applicant identifier unchanged to
 * ExternalDataResolverErrorException.
 */
package com.zalmeto.eda.ea.api.edr;

/**
 * 
 * Indicate issues with the business logic of the calls
 *
 */
public class ExternalDataResolverBusinessErrorException extends ExternalDataResolverErrorException {

	private static final long serialVersionUID = 2232531906197593828L;

	public ExternalDataResolverBusinessErrorException(String message, String errorCode, String errorDescription,
			String edrCallId, String applicantIdentifier) {
		super(message, errorCode, errorDescription, edrCallId, applicantIdentifier);
	}

}
