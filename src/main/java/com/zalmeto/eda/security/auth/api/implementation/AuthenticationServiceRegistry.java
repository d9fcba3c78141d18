package com.zalmeto.eda.security.auth.api.implementation;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.security.auth.api.interfaces.IAuthenticationService;
import com.zalmeto.eda.security.auth.api.interfaces.IAuthenticationServiceRegistry;
import com.zalmeto.eda.security.auth.api.interfaces.ILightSecurityToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registry of authentication services, keyed by their service type.
 */
@ProviderType
public class AuthenticationServiceRegistry implements IAuthenticationServiceRegistry
{
	/**
	 * Keys are service types and the map is a HashMap, so the fallback in
	 * getDefaultAuthenticationService gets whichever entry iteration yields first, not the first
	 * one registered.
	 */
	private final Map<String, IAuthenticationService> registeredAuthenticationServices = new HashMap<String, IAuthenticationService>();
	/**
	 * Type of service that should be used as a default when the caller does not specify
	 * which authentication service should be used.
	 */
	private String defaultServiceType;

	/**
	 * @param services List of registered authentication services
	 */
	public void setRegisteredAuthenticationServices(List<IAuthenticationService> services)
	{
		for (IAuthenticationService service : services)
		{
			// Services are merged into the map, not swapped in as a whole set. A later service
			// with the same service type replaces the earlier one, and repeated calls keep the
			// older entries.
			registeredAuthenticationServices.put(service.getServiceType(), service);
		}
	}

	/**
	 * @param defaultServiceType type of authentication service (as returned by IAuthenticationService.getServiceType() )
	 */
	public void setDefaultServiceType(String defaultServiceType)
	{
		this.defaultServiceType = defaultServiceType;
	}

	/**
	 * Uses the default service type if it is set, otherwise the first registered service.
	 *
	 * @return The default AuthenticationService if any. null otherwise
	 */
	public IAuthenticationService getDefaultAuthenticationService()
	{
		if (defaultServiceType != null)
		{
			// A default type that is set but not registered returns null here. It never falls back
			// to another service.
			return registeredAuthenticationServices.get(defaultServiceType);
		}

		if (!registeredAuthenticationServices.entrySet().isEmpty())
		{
			return registeredAuthenticationServices.entrySet().iterator().next().getValue();
		}

		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalmeto.eda.security.auth.api.interfaces.IAuthenticationServiceRegistry#getAuthenticationService(java.lang.String)
	 */
	public IAuthenticationService getAuthenticationService(String serviceType)
	{
		return registeredAuthenticationServices.get(serviceType);
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalmeto.eda.security.auth.api.interfaces.IAuthenticationServiceRegistry#getAuthenticationServiceForToken(com.zalmeto.eda.security.auth.api.interfaces.ILightSecurityToken)
	 */
	public IAuthenticationService getAuthenticationServiceForToken(ILightSecurityToken token)
	{
		// The token must be non-null. A null service type is looked up as the HashMap null key.
		String serviceType = token.getServiceType();

		return getAuthenticationService(serviceType);
	}
}
