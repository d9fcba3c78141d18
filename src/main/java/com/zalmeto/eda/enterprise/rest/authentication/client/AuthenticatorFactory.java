/*
 * Spring factory bean that builds one Authenticator from the configured method name and hands it
 * the injected authentication service. Spring calls createInstance after the setters have run. It
 * resolves the name to a SupportedAuthMethod, builds the matching implementation and records its
 * class for getObjectType. An unknown or missing name ends in an AuthenticationException with
 * INTERNAL_SERVER_ERROR.
 */
package com.zalmeto.eda.enterprise.rest.authentication.client;

import com.zalmeto.eda.enterprise.rest.authentication.client.impl.HttpBasicAuthenticator;
import com.zalmeto.eda.enterprise.rest.authentication.client.impl.JwtAuthenticator;
import com.zalmeto.eda.enterprise.rest.authentication.core.AuthenticationException;
import com.zalmeto.eda.enterprise.rest.authentication.core.ResponseStatus;
import com.zalmeto.eda.enterprise.rest.authentication.provider.IAuthenticationService;
import com.zalmeto.eda.security.util.LoggerUtilities;

import org.springframework.beans.factory.config.AbstractFactoryBean;

public class AuthenticatorFactory extends AbstractFactoryBean<Authenticator> {
	private IAuthenticationService	authService;
	private String					authMethod;
	/**
	 * Resolved from authMethod on first use and then kept, so later calls skip the lookup.
	 */
	private SupportedAuthMethod		supportedAuthMethod;
	/**
	 * Class of the built authenticator; it stays null until createInstance has run, so
	 * getObjectType returns null before then.
	 */
	private Class<?>				authenticator;
	
	public void setAuthService(IAuthenticationService authService) {
		this.authService = authService;
	}
		
	public void setAuthMethod(String authMethod) {
		this.authMethod = authMethod;
	}

	@Override
	public Class<?> getObjectType() {
		return authenticator;
	}
	
	@Override
	protected Authenticator createInstance() throws Exception {
		checkSupportedAuthMethod();
		Authenticator client;
		switch (supportedAuthMethod) {
		case BASIC:
			client = createInstanceOfHttpBasicAuthenticator();
			break;
		case JWT:
			client = createInstanceOfJwtAuthenticator();
			break;
		default:
			logger.debug(LoggerUtilities.getMessage("Authentication method is unknown: {0}", new Object[]{authMethod}));
			throw new AuthenticationException(ResponseStatus.INTERNAL_SERVER_ERROR);
		}
		authenticator = client.getClass();
		logger.info(LoggerUtilities.getMessage("{0} activated.", new Object[]{authMethod}));
		return client;
	}
	
	private void checkSupportedAuthMethod() throws AuthenticationException {
		try	{
			// Matches the enum constant name, not its header word: "jwt" or "JWT" gives JWT, while
			// "Bearer" fails. A null name throws NullPointerException, which the catch turns into
			// the same error as a bad name.
			if (supportedAuthMethod == null)
				supportedAuthMethod = SupportedAuthMethod.valueOf(authMethod.toUpperCase());
		} catch (Exception e) {
			logger.debug("Invalid SupportedAuthMethod.", e);
			throw new AuthenticationException(ResponseStatus.INTERNAL_SERVER_ERROR);
		}
	}

	private HttpBasicAuthenticator createInstanceOfHttpBasicAuthenticator() {
		return new HttpBasicAuthenticator(authService);
	}
	
	private JwtAuthenticator createInstanceOfJwtAuthenticator() {
		return new JwtAuthenticator(authService);
	}
}
