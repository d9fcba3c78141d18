/*
 * Reports a system error from the resolver through the same three constructor forms as the
 * communication error: full resolver details, message only, or message with cause, where the last
 * two leave the code, description and identifiers null.
 */
package com.zalmeto.eda.ea.api.edr;

/**
 * System error reported by the Ext Data Resolver
 *
 */
public class ExternalDataResolverSystemErrorException extends ExternalDataResolverErrorException {

	private static final long serialVersionUID = 8744889425272614135L;

	public ExternalDataResolverSystemErrorException(String message, String errorCode, String errorDescription,
			String externalDataResolverCallId, String applicantIdentifier) {
		super(message, errorCode, errorDescription, externalDataResolverCallId, applicantIdentifier);
	}
	
	public ExternalDataResolverSystemErrorException(String message) {
		super(message);
	}

	public ExternalDataResolverSystemErrorException(String message, Throwable cause) {
		super(message, cause);
	}
}
