/*
 * Raised on PDS adapter problems, forwarding the ServiceContext, message and optional cause to
 * EnrichmentServiceException so the context stays retrievable.
 */
package com.zalmeto.eda.ea.api.exception;

import com.zalmeto.eda.runtime.common.service.ServiceContext;

/**
 * Exception triggered by problems with the PDS Adapter
 * 
 *
 */
public class PDSAdapterException extends EnrichmentServiceException {

	private static final long serialVersionUID = 9123161536456639327L;

	public PDSAdapterException(ServiceContext serviceContext, String message) {
		super(serviceContext, message);
	}

	public PDSAdapterException(ServiceContext serviceContext, String message, Throwable cause) {
		super(serviceContext, message, cause);
	}

}
