/*
 * Authenticates HTTP Basic headers. It strips the scheme prefix, decodes the rest, splits it into
 * user name and password, and passes both to the service's two-argument validate.
 * AuthenticationExceptions from parsing or from the service pass through unchanged. Any other
 * failure becomes UNAUTHORIZED with the header error message.
 */
package com.zalmeto.eda.enterprise.rest.authentication.client.impl;

import com.zalmeto.eda.enterprise.rest.authentication.client.Authenticator;
import com.zalmeto.eda.enterprise.rest.authentication.client.SupportedAuthMethod;
import com.zalmeto.eda.enterprise.rest.authentication.core.AuthenticationException;
import com.zalmeto.eda.enterprise.rest.authentication.core.ResponseStatus;
import com.zalmeto.eda.enterprise.rest.authentication.provider.IAuthenticationService;
import com.zalmeto.eda.enterprise.rest.authentication.util.KeyStoreUtil;
import com.zalmeto.eda.security.auth.api.interfaces.ILightSecurityToken;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpBasicAuthenticator implements Authenticator {
	private final Logger				logger				= LoggerFactory.getLogger(HttpBasicAuthenticator.class);
	public static final String			ERROR_AUTH_HEADER	= "Invalid authentication header.";
	public static final String			ERROR_INVALID_CREDENTIAL = "Invalid credentials.";
	
	private final IAuthenticationService authService;
	
	public HttpBasicAuthenticator(IAuthenticationService service) {
		this.authService = service;
	}
	
	@Override
	public ILightSecurityToken authenticate(String authHeader) throws AuthenticationException {
		try	{
			String[] credentials = parse(authHeader);
			return authService.validate(credentials[0], credentials[1]);
		} catch (AuthenticationException ae) {
			throw ae;
		} catch (Exception e) {
			logger.debug(e.getMessage());
			throw new AuthenticationException(ResponseStatus.UNAUTHORIZED, ERROR_AUTH_HEADER);
		}
	}

	@Override
	public SupportedAuthMethod getType() {
		return SupportedAuthMethod.BASIC;
	}

	private String[] parse(String authHeader) throws AuthenticationException {
		// Skips "Basic" plus one separator character, which is 6 characters, so "Basic abc" leaves
		// "abc".
		String encoded = authHeader.substring(SupportedAuthMethod.BASIC.toString().length() + 1);
		// A limit of 2 splits only at the first colon, so a password may contain colons: "ann:a:b"
		// gives "ann" and "a:b". Input with no colon gives one element and the header error.
		final String[] credentials = KeyStoreUtil.decodeToString(encoded).split(":", 2);
		if (credentials.length != 2)
			throw new AuthenticationException(ResponseStatus.UNAUTHORIZED, ERROR_AUTH_HEADER);
		return credentials;
	}
}
