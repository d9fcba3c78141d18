/*
 * Wraps another authentication service, forwards every call to it and records the outcome in an
 * optional token context. The three login methods store the token the delegate returns, and the
 * two logout methods set the context back to null after the delegate has logged out. All other
 * methods pass straight through and leave the context untouched. The context is attached after
 * construction through setLightSecurityTokenContext; until then, or while it is null, the wrapper
 * behaves exactly like the delegate.
 */
package com.zalmeto.eda.framework.security.internal;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.security.interfaces.ILightSecurityTokenContext;
import com.zalmeto.eda.security.auth.api.exception.EDASecurityException;
import com.zalmeto.eda.security.auth.api.interfaces.IAuthenticationService;
import com.zalmeto.eda.security.auth.api.interfaces.ILightSecurityToken;
import com.zalmeto.eda.security.auth.api.interfaces.ISSOData;

import java.util.Map;

@ProviderType
public class ContextSavingAuthenticationService implements IAuthenticationService {

    /**
     * Protected so the web subclass can call the web-specific methods on it. It is never checked
     * for null, so a null delegate fails with NullPointerException on the first forwarded call.
     */
    protected IAuthenticationService delegateAuthenticationService;
    /**
     * Optional; every write to it is guarded by a null check.
     */
    protected ILightSecurityTokenContext lightSecurityTokenContext;

    public ContextSavingAuthenticationService(IAuthenticationService delegateAuthenticationService) {
        this.delegateAuthenticationService = delegateAuthenticationService;
    }

    public void setLightSecurityTokenContext(ILightSecurityTokenContext lightSecurityTokenContext) {
        this.lightSecurityTokenContext = lightSecurityTokenContext;
    }

    @Override
    public String getServiceType() {
        return this.delegateAuthenticationService.getServiceType();
    }

    @Override
    public ILightSecurityToken login(String userName, String password, String tenantId) throws EDASecurityException {
        // The delegate is called first; if it throws EDASecurityException the store below is
        // skipped, so a failed login leaves the previously stored token in place.
        ILightSecurityToken newToken = this.delegateAuthenticationService.login(userName, password, tenantId);

        if (this.lightSecurityTokenContext != null) {
            // Whatever the delegate returned is stored, including null if it returns null.
            this.lightSecurityTokenContext.setCurrentLightSecurityToken(newToken);
        }

        return newToken;
    }


    @Override
    public ILightSecurityToken login(String userId, String securityToken, String tenantId, String applicationId) throws EDASecurityException {

        ILightSecurityToken newToken = this.delegateAuthenticationService.login(userId, securityToken, tenantId,
                applicationId);

        if (this.lightSecurityTokenContext != null) {
            this.lightSecurityTokenContext.setCurrentLightSecurityToken(newToken);
        }

        return newToken;
    }

    @Override
    public ILightSecurityToken login(String userId, String securityToken, String tenantId, String applicationId,
            Map<String, String> externalData) throws EDASecurityException {

        ILightSecurityToken newToken = this.delegateAuthenticationService.login(userId, securityToken, tenantId,
                applicationId, externalData);

        if (this.lightSecurityTokenContext != null) {
            this.lightSecurityTokenContext.setCurrentLightSecurityToken(newToken);
        }

        return newToken;
    }

    @Override
    public void logout(ILightSecurityToken securityToken) {
        // Logout runs on the delegate before the context is cleared, so an unchecked exception
        // from it skips the clearing. The context is emptied whether or not the given token is the
        // one it holds.
        this.delegateAuthenticationService.logout(securityToken);

        if (this.lightSecurityTokenContext != null) {
            this.lightSecurityTokenContext.setCurrentLightSecurityToken(null);
        }
    }

    @Override
    public void logout(ILightSecurityToken securityToken, Map<String, String> externalData) {
        this.delegateAuthenticationService.logout(securityToken, externalData);

        if (this.lightSecurityTokenContext != null) {
            this.lightSecurityTokenContext.setCurrentLightSecurityToken(null);
        }
    }

    @Override
    public boolean validate(ILightSecurityToken securityToken) {
        return this.delegateAuthenticationService.validate(securityToken);
    }

    @Override
    public String getSecurityProperty(String propertyName, ILightSecurityToken securityToken) throws EDASecurityException {
        return this.delegateAuthenticationService.getSecurityProperty(propertyName, securityToken);
    }

    @Override
    public ILightSecurityToken refreshTokenParams(ILightSecurityToken securityToken) throws EDASecurityException {
        // The refreshed token is returned but not stored in the context, unlike the login results.
        return this.delegateAuthenticationService.refreshTokenParams(securityToken);
    }

    @Override
    public ISSOData getSSOData(ILightSecurityToken securityToken) {
        return this.delegateAuthenticationService.getSSOData(securityToken);
    }

    @Override
    public boolean isExternalAccount(ILightSecurityToken securityToken) throws EDASecurityException {
        return this.delegateAuthenticationService.isExternalAccount(securityToken);
    }

    @Override
    public ILightSecurityToken getSecurityTokenFromString(String securityToken) throws EDASecurityException {
        // Here the parsed token is not stored; the web subclass overrides this method to store it.
        return this.delegateAuthenticationService.getSecurityTokenFromString(securityToken);
    }
}
