/*
 * Marks a generic internal resolver failure; unlike the ErrorException family, it extends
 * EnrichmentException directly and carries no error code or call identifier.
 */
package com.zalmeto.eda.ea.api.edr;

import com.zalmeto.eda.ea.api.exception.EnrichmentException;

/**
 * Generic Ext Data Resolver internal error
 * 
 *
 */
public class ExternalDataResolverException extends EnrichmentException {

	private static final long serialVersionUID = -6895965844487073247L;

	public ExternalDataResolverException(String message) {
		super(message);
	}

	public ExternalDataResolverException(String message, Throwable cause) {
		super(message, cause);
	}
}
