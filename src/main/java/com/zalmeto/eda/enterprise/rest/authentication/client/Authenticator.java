/*
 * Contract for turning an HTTP authentication header into a security token; getType names the
 * header scheme an implementation accepts.
 */
package com.zalmeto.eda.enterprise.rest.authentication.client;

import com.zalmeto.eda.enterprise.rest.authentication.core.AuthenticationException;
import com.zalmeto.eda.security.auth.api.interfaces.ILightSecurityToken;

public interface Authenticator {
	ILightSecurityToken authenticate(String httpAuthnHeader) throws AuthenticationException;
	SupportedAuthMethod getType();
}
