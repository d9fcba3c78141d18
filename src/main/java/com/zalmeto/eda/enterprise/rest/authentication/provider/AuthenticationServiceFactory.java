/*
 * Spring factory bean that builds the authentication service named by authServiceName, configured
 * from the serviceParams map. createInstance resolves the name to a SupportedAuthService. It then
 * builds either a fixed-credential simple service or a JWT service backed by a trust store, and
 * records the built class for getObjectType. A bad or missing name fails with
 * INTERNAL_SERVER_ERROR.
 */
package com.zalmeto.eda.enterprise.rest.authentication.provider;

import com.zalmeto.eda.enterprise.rest.authentication.core.AuthenticationException;
import com.zalmeto.eda.enterprise.rest.authentication.core.ResponseStatus;
import com.zalmeto.eda.enterprise.rest.authentication.provider.impl.JwtAuthenticationService;
import com.zalmeto.eda.enterprise.rest.authentication.provider.impl.SimpleAuthenticationService;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.util.Map;

import org.springframework.beans.factory.config.AbstractFactoryBean;

public class AuthenticationServiceFactory extends AbstractFactoryBean<IAuthenticationService> {
	private String							authServiceName;
	private SupportedAuthService			supportedAuthService;
	/**
	 * Null until createInstance has run, so getObjectType returns null before then.
	 */
	private Class<?>						authenticationService;
	/**
	 * Only the builder for the chosen service reads this map; a key that is absent yields null,
	 * and that null is passed on as it is.
	 */
	private Map<String, Object>				serviceParams;

	public void setServiceParams(Map<String, Object> serviceParams) {
		this.serviceParams = serviceParams;
	}

	public void setAuthServiceName(String authServiceName) {
		this.authServiceName = authServiceName;
	}

	@Override
	public Class<?> getObjectType() {
		return authenticationService;
	}
	
	@Override
	protected IAuthenticationService createInstance() throws Exception {
		checkAuthServiceRegistry();
		IAuthenticationService service;
		switch (supportedAuthService) {
		case SIMPLE:
			service = createInstanceOfSimpleService();
			break;
		case JWT:
			service = createInstanceOfJwtService();
			break;
		default:
			logger.debug(LoggerUtilities.getMessage("Authentication Service Provider is unknown: {0}", new Object[]{authServiceName}));
			throw new AuthenticationException(ResponseStatus.INTERNAL_SERVER_ERROR);
		}
		authenticationService = service.getClass();
		logger.info(LoggerUtilities.getMessage("{0} activated.", new Object[]{authServiceName}));
		return service;
	}
	
	private void checkAuthServiceRegistry() throws AuthenticationException {
		try	{
			// Matches the enum constant name, so "simple" or "jwt" in any letter case resolves,
			// while long names such as "JWT Service Provider" do not.
			if (supportedAuthService == null)
				supportedAuthService = SupportedAuthService.valueOf(authServiceName.toUpperCase());
		} catch (Exception e) {
			logger.debug("Invalid AuthenticationServiceRegistry.", e);
			logger.debug("authServiceName: "+ authServiceName);
			throw new AuthenticationException(ResponseStatus.INTERNAL_SERVER_ERROR);
		}
	}

	private SimpleAuthenticationService createInstanceOfSimpleService() {
		String username = (String) serviceParams.get("simpleUsername");
		String password = (String) serviceParams.get("simplePassword");
		return new SimpleAuthenticationService(username, password);
	}

	/**
	 * Protected, so a subclass can supply its own JWT service. A missing password key becomes a
	 * null char array here rather than failing. Key-loading errors surface from the
	 * JwtAuthenticationService constructor as MissingResourceException.
	 */
	protected JwtAuthenticationService createInstanceOfJwtService() {
		String trustStorePath = (String) serviceParams.get("jwtTrustStore");
		String trustStorePassword = (String) serviceParams.get("jwtTrustStorePass");
		char[] password = trustStorePassword == null ? null : trustStorePassword.toCharArray();
		return new JwtAuthenticationService(trustStorePath, password);
	}
}
