/*
 * Signals that a solution could not be identified; both constructors forward the ServiceContext,
 * message and optional cause to EnrichmentServiceException, which keeps the context for
 * getServiceContext.
 */
package com.zalmeto.eda.ea.api.exception;

import com.zalmeto.eda.runtime.common.service.ServiceContext;

/**
 * Exception issues on the identification of the solution
 * 
 *
 */
public class InvalidSolutionIdException extends EnrichmentServiceException {

	private static final long serialVersionUID = 834509048230409702L;

	public InvalidSolutionIdException(ServiceContext serviceContext, String message) {
		super(serviceContext, message);
	}

	public InvalidSolutionIdException(ServiceContext serviceContext, String message, Throwable cause) {
		super(serviceContext, message, cause);
	}

}
