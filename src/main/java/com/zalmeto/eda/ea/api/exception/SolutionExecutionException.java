package com.zalmeto.eda.ea.api.exception;

import com.zalmeto.eda.runtime.common.service.ServiceContext;

/**
 * Exception caused by the execution of the solution, regarding business and
 * runtime errors
 * 
 *
 */
public class SolutionExecutionException extends EnrichmentServiceException {

	private static final long serialVersionUID = -946021054710164435L;

	/**
	 * Covers both business and runtime failures. The service context is forwarded and nothing else
	 * is added.
	 */
	public SolutionExecutionException(ServiceContext serviceContext, String message) {
		super(serviceContext, message);
	}

	public SolutionExecutionException(ServiceContext serviceContext, String message, Throwable cause) {
		super(serviceContext, message, cause);
	}

}
