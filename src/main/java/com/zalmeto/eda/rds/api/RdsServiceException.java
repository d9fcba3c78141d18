/*
 * Checked exception that carries the ServiceContext of the failed call, exposed through
 * Identifiable, together with an optional cause.
 */
package com.zalmeto.eda.rds.api;

import com.zalmeto.eda.runtime.common.service.Identifiable;
import com.zalmeto.eda.runtime.common.service.ServiceContext;

public class RdsServiceException extends RdsException implements Identifiable {

	private static final long serialVersionUID = -8573403722655502957L;
	private ServiceContext serviceContext;
	/**
	 * The cause lives here, not in the superclass, and getCause returns it; being transient, it is
	 * null after deserialization.
	 */
	private transient Throwable cause;
	
	public RdsServiceException(ServiceContext serviceContext, String msg) {
		super(msg);
		this.serviceContext = serviceContext;
	}
	
	public RdsServiceException(ServiceContext serviceContext, String msg, Throwable cause) {
		this(serviceContext, msg);
		this.cause = cause;
	}

	@Override
	public ServiceContext getServiceContext() {
		return this.serviceContext;
	}

	@Override
	public Throwable getCause() {
		return this.cause;
	}
}
