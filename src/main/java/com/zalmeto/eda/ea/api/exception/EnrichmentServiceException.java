package com.zalmeto.eda.ea.api.exception;

import com.zalmeto.eda.runtime.common.service.Identifiable;
import com.zalmeto.eda.runtime.common.service.ServiceContext;

/**
 * Base class for service-specific exceptions
 * 
 *
 */
public class EnrichmentServiceException extends EnrichmentException implements Identifiable {

	private static final long serialVersionUID = 4660660578898420749L;
	
	/**
	 * Stored exactly as passed, including null. It is set only by the constructors and exposed
	 * through getServiceContext.
	 */
	private ServiceContext serviceContext;

	/**
	 * 
	 * @param serviceContext serviceContext
	 * @param message Human readable message of the exception
	 */
	public EnrichmentServiceException(ServiceContext serviceContext, String message) {
		super(message);
		this.serviceContext = serviceContext;
	}

	/**
	 * 
	 * @param serviceContext service Context
	 * @param message Human readable message of the exception
	 * @param cause the original exception cause the problem
	 */
	public EnrichmentServiceException(ServiceContext serviceContext, String message, Throwable cause) {
		super(message, cause);
		this.serviceContext = serviceContext;
	}

	public ServiceContext getServiceContext() {
		return serviceContext;
	}

}
