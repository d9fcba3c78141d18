package com.zalmeto.eda.ea.api.service;

import com.zalmeto.eda.runtime.common.service.ServiceContext;

/**
 * Provides the {@link  EnrichmentServiceSession} for an Interface Broker call.
 */
public interface EnrichmentServiceSessionManager {
	
	/**
	 * Gets a session for an Interface Broker call.
	 *
	 * @param serviceContext the ServiceContext to get the session for
	 * @return the EnrichmentServiceSession
	 */
	public EnrichmentServiceSession getSession(ServiceContext serviceContext);

}
