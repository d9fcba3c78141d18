package com.zalmeto.eda.framework.database.service.business;

import com.zalmeto.eda.framework.database.service.business.interfaces.IDbDataSourceService;
import com.zalmeto.eda.framework.database.service.business.interfaces.IDbDataSourceServiceFactory;
import com.zalmeto.eda.framework.servers.management.business.model.interfaces.IServer;

import java.util.Dictionary;

/**
 * This is the ServiceFactory for IDbDataSourceService implementations.
 */
public class DbDataSourceOSGIServiceFactory 		
										implements IDbDataSourceServiceFactory 
{
	/**
	 * Looks up required service and passes through appropriate configuration from properties
	 */	
	public Object getService(Dictionary<String,String> properties) {
			
		// Get props to build server component from OSGI container.
		String protocol = properties.get(PROTOCOL_KEY);
		// Dictionary.get returns null for a missing key. Such a null is passed on unchanged to the
		// shared builder.
		String host     = properties.get(HOST_KEY);
		String port     = properties.get(PORT_KEY);

		// Setup and return configuration for Db service.
		return getService(protocol, host, port);
    }
    
	/**
	 * Inform implementers of what interface type this factory will build
	 */	
	public Class getServiceType() 
	{
		// Callers use this to match the factory to the interface it builds.
		return IDbDataSourceService.class;
	}

	/**
	 * Looks up required service and passes through appropriate configuration from the IServer reference.
	 *
	 */	
	@Override
	public IDbDataSourceService getService(IServer targetServer) {
		
		// Both entry points reduce to protocol, host and port as strings, so the dictionary path
		// and the IServer path feed the same builder. A null targetServer fails here.
		return getService(targetServer.getProtocol(), targetServer.getHost(), String.valueOf(targetServer.getPort()));
    }

	private IDbDataSourceService getService(String protocol, String host, String port) {
		// No Db service is built yet.
		return null;
	}
	
}
