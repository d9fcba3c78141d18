/*
 * Web flavour of the context-saving wrapper that adds the delegate's HTTP-request and session
 * operations by casting the inherited delegate to IWebAuthenticationService. Tokens obtained from
 * an HTTP request or from a string are stored in the context. Session destruction and the login
 * URL resolver are forwarded without touching it.
 */
package com.zalmeto.eda.framework.security.internal;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.security.api.login.url.resolver.api.IWebLoginURLResolver;
import com.zalmeto.eda.security.auth.api.exception.EDASecurityException;
import com.zalmeto.eda.security.auth.api.interfaces.ILightSecurityToken;
import com.zalmeto.eda.security.auth.api.interfaces.IWebAuthenticationService;

import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

@ProviderType
public class ContextSavingWebAuthenticationService extends ContextSavingAuthenticationService implements IWebAuthenticationService {

    /**
     * Accepting only a web service is what lets the casts below succeed; putting another kind of
     * service into the protected field would make them throw ClassCastException.
     */
    public ContextSavingWebAuthenticationService(IWebAuthenticationService delegateAuthenticationService) {
        super(delegateAuthenticationService);
    }

    @Override
    public ILightSecurityToken getSecurityTokenFromHttpRequest(HttpServletRequest httpRequest) throws EDASecurityException {
        ILightSecurityToken newToken = ((IWebAuthenticationService) this.delegateAuthenticationService).getSecurityTokenFromHttpRequest(httpRequest);

        if (this.lightSecurityTokenContext != null) {
            this.lightSecurityTokenContext.setCurrentLightSecurityToken(newToken);
        }
        return newToken;
    }

    @Override
    public ILightSecurityToken getSecurityTokenFromString(String securityToken) throws EDASecurityException {
        ILightSecurityToken lightSecurityToken = this.delegateAuthenticationService.getSecurityTokenFromString(securityToken);

        // Unlike the parent version, a token parsed from a string also becomes the current token.
        if (this.lightSecurityTokenContext != null) {
            this.lightSecurityTokenContext.setCurrentLightSecurityToken(lightSecurityToken);
        }

        return lightSecurityToken;
    }

    public void destroySessions(String userToRevokeName, String tenantId, String adminName, String adminPassword) throws Exception {
        // Overload for a single user: the name is wrapped in a fixed-size one-element list and
        // passed to the delegate's list version.
        List<String> usersToRevoke = Arrays.asList(userToRevokeName);
        ((IWebAuthenticationService) this.delegateAuthenticationService).destroySessions(usersToRevoke, tenantId, adminName, adminPassword);
    }

    @Override
    public void destroySessions(List<String> usersToRevokeNames, String tenantId, String adminName, String adminPassword) throws Exception {
        ((IWebAuthenticationService) this.delegateAuthenticationService).destroySessions(usersToRevokeNames, tenantId, adminName, adminPassword);
    }

    @Override
    public IWebLoginURLResolver getLoginUrlResolver() {
        return ((IWebAuthenticationService) this.delegateAuthenticationService).getLoginUrlResolver();
    }
}
