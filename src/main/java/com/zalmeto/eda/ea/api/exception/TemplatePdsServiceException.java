/*
 * Reports template PDS service failures; each constructor hands its ServiceContext, its message
 * and, in the second form, a cause to EnrichmentServiceException.
 */
package com.zalmeto.eda.ea.api.exception;

import com.zalmeto.eda.runtime.common.service.ServiceContext;

/**
 * Exception raised by the template PDS service
 * 
 *
 */
public class TemplatePdsServiceException extends EnrichmentServiceException {

	private static final long serialVersionUID = 7664123000601568116L;

	public TemplatePdsServiceException(ServiceContext serviceContext, String message) {
		super(serviceContext, message);
	}

	public TemplatePdsServiceException(ServiceContext serviceContext, String message, Throwable cause) {
		super(serviceContext, message, cause);
	}

}
