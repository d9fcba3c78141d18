/*
 * Factory contract that yields an IDbDataSourceService for a given IServer.
 */
package com.zalmeto.eda.framework.database.service.business.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.service.interfaces.IFrameworkServiceFactory;
import com.zalmeto.eda.framework.servers.management.business.model.interfaces.IServer;

@ProviderType
public interface IDbDataSourceServiceFactory extends IFrameworkServiceFactory
{
	/**
	 * DbDataSourceOSGIServiceFactory.getService uses these as dictionary keys to read the
	 * protocol, host and port strings.
	 */
	public static final String HOST_KEY 	  = "host.key";
	public static final String PORT_KEY 	  = "port.key";
	public static final String PROTOCOL_KEY   = "protocol.key";	
	
	
	public IDbDataSourceService getService(IServer targetServer);
}
