/*
 * Authenticates Bearer headers by stripping the scheme prefix and passing the remaining token to
 * the service's one-argument validate. AuthenticationExceptions from the service pass through
 * unchanged; any other failure is logged and becomes UNAUTHORIZED.
 */
package com.zalmeto.eda.enterprise.rest.authentication.client.impl;

import com.zalmeto.eda.enterprise.rest.authentication.client.Authenticator;
import com.zalmeto.eda.enterprise.rest.authentication.client.SupportedAuthMethod;
import com.zalmeto.eda.enterprise.rest.authentication.core.AuthenticationException;
import com.zalmeto.eda.enterprise.rest.authentication.core.ResponseStatus;
import com.zalmeto.eda.enterprise.rest.authentication.provider.IAuthenticationService;
import com.zalmeto.eda.security.auth.api.interfaces.ILightSecurityToken;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JwtAuthenticator implements Authenticator {
	private final Logger				logger				= LoggerFactory.getLogger(JwtAuthenticator.class);
	
	private final IAuthenticationService authService;
	
	public JwtAuthenticator(IAuthenticationService service) {
		this.authService = service;
	}
	
	@Override
	public ILightSecurityToken authenticate(String authHeader) throws AuthenticationException {
		try	{
			// Skips "Bearer" plus one separator character, which is 7 characters, so "Bearer abc"
			// leaves "abc". A null or shorter header throws here and lands in the generic catch.
			String authnToken = authHeader.substring(SupportedAuthMethod.JWT.toString().length() + 1);
			return authService.validate(authnToken);
		} catch (AuthenticationException ae) {
			throw ae;
		} catch (Exception e) {
			logger.error("Unable to authenticate.", e);
			throw new AuthenticationException(ResponseStatus.UNAUTHORIZED, "Unable to authenticate.");
		}
	}

	@Override
	public SupportedAuthMethod getType() {
		return SupportedAuthMethod.JWT;
	}
	
}
