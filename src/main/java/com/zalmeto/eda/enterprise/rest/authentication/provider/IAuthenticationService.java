/*
 * Credential checker behind the authenticators. One validate takes a user name and password, the
 * other a raw token; each returns a security token or throws AuthenticationException.
 */
package com.zalmeto.eda.enterprise.rest.authentication.provider;

import com.zalmeto.eda.enterprise.rest.authentication.core.AuthenticationException;
import com.zalmeto.eda.security.auth.api.interfaces.ILightSecurityToken;

public interface IAuthenticationService {

	String getServiceType();
	
	ILightSecurityToken validate(String username, String password) throws AuthenticationException;
	
	ILightSecurityToken validate(String authnToken) throws AuthenticationException;
	
}
