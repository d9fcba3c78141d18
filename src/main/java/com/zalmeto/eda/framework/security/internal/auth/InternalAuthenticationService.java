package com.zalmeto.eda.framework.security.internal.auth;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.security.service.exceptions.SecurityServiceException;
import com.zalmeto.eda.framework.security.service.interfaces.ILoginService;
import com.zalmeto.eda.framework.security.service.interfaces.ISession;
import com.zalmeto.eda.security.auth.api.exception.EDASecurityException;
import com.zalmeto.eda.security.auth.api.exception.EDASystemSecurityException;
import com.zalmeto.eda.security.auth.api.implementation.DefaultLightSecurityTokenFactory;
import com.zalmeto.eda.security.auth.api.implementation.LightSecurityToken;
import com.zalmeto.eda.security.auth.api.implementation.LightSecurityTokenFactory;
import com.zalmeto.eda.security.auth.api.implementation.UserSSOData;
import com.zalmeto.eda.security.auth.api.interfaces.AuthenticationService;
import com.zalmeto.eda.security.auth.api.interfaces.ILightSecurityToken;
import com.zalmeto.eda.security.auth.api.interfaces.ISSOData;
import com.zalmeto.eda.security.auth.api.interfaces.LightSecurityTokenStatus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Authentication service implementation backed by the login service.
 *
 * If session cache is enabled returns ILightSecurityToken from the session,
 * otherwise new session is created by accessing remote services.
 *
 */
@ProviderType
public class InternalAuthenticationService extends AuthenticationService {

    /**
     * Type of the service.
     */
    public static final String SERVICE_TYPE = "Internal";

    /**
     * Logger.
     */
    private static final Logger LGR = LoggerFactory.getLogger(InternalAuthenticationService.class);

    /**
     * The security service.
     */
    private ILoginService loginService;

    /**
     * Token factory.
     */
    private LightSecurityTokenFactory tokenFactory;

    /**
     * Whether session cache is enabled.
     */
    private boolean sessionCacheEnabled = true;

    /**
     * Indicates whether session is enabled.
     *
     * @return true if session is enabled; false otherwise
     */
    public boolean isSessionCacheEnabled() {
        return sessionCacheEnabled;
    }

    /**
     * Sets whether session is enabled.
     *
     * @param sessionCacheEnabled true if session is enabled; false otherwise
     */
    public void setSessionCacheEnabled(boolean sessionCacheEnabled) {
        this.sessionCacheEnabled = sessionCacheEnabled;
    }

    /**
     * Gets the token factory.
     * 
     * @return the token factory
     */
    private LightSecurityTokenFactory getTokenFactory() {
        // If no factory has been injected, the shared default factory is used, and setting null
        // restores that default.
        return tokenFactory == null
                ? DefaultLightSecurityTokenFactory.getInstance()
                : tokenFactory;
    }

    /**
     * Set the token factory.
     * 
     * @param tokenFactory the token factory
     */
    public void setTokenFactory(LightSecurityTokenFactory tokenFactory) {
        this.tokenFactory = tokenFactory;
    }

    /**
     * Sets the security service.
     *
     * @param loginService the security service
     */
    public void setLoginService(ILoginService loginService) {
        this.loginService = loginService;
    }

    /**
     * Returns the type of the service.
     *
     * @return the type of the service
     */
    @Override
    public String getServiceType() {
        return SERVICE_TYPE;
    }

    /**
     * Logins the user and returns ILightSecurityToken.
     *
     * @param userId the id of the user
     * @param password the password of the user
     * @param tenantId the id of the tenant
     * @param serviceTypeId the id of the security configuration
     * @param headers the headers for the service configuration
     * @return ILightSecurityToken
     * @throws EDASecurityException if security API fails
     */
    @Override
    protected ILightSecurityToken loginInternal(String userId, String password, String tenantId,
            String serviceTypeId, Map<String, String> headers) throws EDASecurityException {

        // The session branch always uses the fixed chain "bps-direct" and ignores serviceTypeId,
        // which only the non-cached branch passes on. The headers are unused in both branches.
        if (isSessionCacheEnabled()) {
            try {
                String authenticationChainName = "bps-direct";
                return loginService.loginSession(tenantId, userId, password, authenticationChainName)
                        .getLightSecurityToken();
            } catch (SecurityServiceException ex) {
                LGR.error("InternalAuthenticationService.login(); session login failed; ", ex);
                // The original message and cause are kept so callers can see the login service
                // failure.
                throw new EDASecurityException(ex.getMessage(), ex);
            }
        } else {
            try {
                return loginService.login(tenantId, userId, password, serviceTypeId).getLightSecurityToken();
            } catch (SecurityServiceException ex) {
                LGR.error("InternalAuthenticationService.login(); login failed; ", ex);
                throw new EDASecurityException(ex.getMessage(), ex);
            }
        }
    }

    /**
     * Logout the user.
     *
     * @param securityToken the ILightSecurityToken of the user
     * @param headers the headers for the service configuration
     */
    @Override
    protected void logoutInternal(ILightSecurityToken securityToken, Map<String, String> headers) {
        try {
            loginService.logout(securityToken);
        } catch (SecurityServiceException ex) {
            // This is wrapped in an unchecked exception because this method declares no checked
            // exceptions.
            throw new EDASystemSecurityException(ex.getMessage(), ex);
        }
    }

    /**
     * Validate the authenticity of token.
     *
     * @param securityToken the ILightSecurityToken of the user
     * @return true if the session is valid; otherwise false
     */
    @Override
    protected boolean validateInternal(ILightSecurityToken securityToken) {
        String userId = securityToken.getUserId();
        String tenantId = securityToken.getTenantId();
        // The status is reset to UNAUTHENTICATED before any check. Every failure path below leaves
        // it that way, and only a successful check raises it again at the end.
        securityToken.setStatus(LightSecurityTokenStatus.UNAUTHENTICATED);

        boolean isTokenValid = false;

        // A non-empty password array marks a deprecated token, which is validated by a full login
        // with the stored password. A null or empty array means a persistent token, which is
        // checked against the live session instead.
        if (securityToken.getPassword() != null
                && securityToken.getPassword().length > 0) { // check if this is a deprecated token
            try {
                String password = new String(securityToken.getPassword(), "UTF-8");
                if (LGR.isTraceEnabled()) {
                    LGR.trace("InternalAuthenticationLogin.validated(); attempting a deprecated token validation!");
                }
                // The login result is discarded, and an empty string is passed as the service
                // type. The token counts as valid only if this call returns without a
                // SecurityServiceException.
                loginService.login(tenantId, userId, password, "");
                isTokenValid = true;
            } catch (UnsupportedEncodingException ex) {
                LGR.error("InternalAuthenticationLogin.validated(); failed;", ex);
            } catch (SecurityServiceException e) {
                LGR.error(e.getMessage(), e);
            }
        } else { //persistent token
            if (LGR.isTraceEnabled()) {
                LGR.trace("InternalAuthenticationLogin.validated(); attempting persistent token validation!");
            }
            isTokenValid = loginService.isSessionAlive(securityToken);
        }

        if (isTokenValid) {
            securityToken.setStatus(LightSecurityTokenStatus.AUTHENTICATED);
        }

        return isTokenValid;
    }

    /**
     * Gets the security property for the given property name.
     *
     * @param propertyName the name of the property
     * @param securityToken the ILightSecurityToken of the user
     * @return always null
     * @throws EDASecurityException if security service call fails
     */
    @Override
    protected String getSecurityPropertyInternal(String propertyName, ILightSecurityToken securityToken)
            throws EDASecurityException {
        // This always returns null, whatever the property name or token.
        return null;
    }

    /**
     * Refreshes the ILightSecurityToken.
     *
     * @param securityToken the ILightSecurityToken of the user
     * @return the refreshed ILightSecurityToken
     * @throws EDASecurityException if security service call fails
     */
    @Override
    protected ILightSecurityToken refreshTokenParamsInternal(ILightSecurityToken securityToken)
            throws EDASecurityException {
        ISession session = this.loginService.getSession(securityToken);
        // A missing session is reported as a checked exception, so the caller can handle it
        // instead of hitting a NullPointerException below.
        if (session == null) {
            throw new EDASecurityException("Session doesn't exist.");
        }
        
        String userId = session.getUserId();
        String tenantId = session.getTenantId();
        List<String> internalRoles = new ArrayList<>();
        // A failed role lookup does not fail the refresh. The token is then rebuilt with the empty
        // list created above.
        try {
            internalRoles = this.loginService.getUserRoles(tenantId, userId);
        } catch (SecurityServiceException ex) {
            LGR.warn("Internal groups for user - {} can not be retrieved.", userId, ex);
        }

        // Id, user and tenant come from the current session. Encryption version, password, refresh
        // timestamp, status and external roles are copied from the old token, so a deprecated
        // token stays deprecated and its status is not recomputed here.
        LightSecurityToken refreshedToken = getTokenFactory().createLightSecurityToken(session);
        refreshedToken.setSsoTokenId(session.getId());
        refreshedToken.setUserId(userId);
        refreshedToken.setTenantId(tenantId);
        refreshedToken.setEncryptionVersion(securityToken.getEncryptionVersion());
        refreshedToken.setPassword(securityToken.getPassword());
        refreshedToken.setRefreshTimestamp(securityToken.getRefreshTimestamp());
        refreshedToken.setServiceType(SERVICE_TYPE);
        refreshedToken.setStatus(securityToken.getStatus());
        refreshedToken.setUserRolesExternal(securityToken.getUserRolesExternal());
        refreshedToken.setUserRolesInternal(internalRoles);

        return refreshedToken;
    }

    /**
     * Not supported; always throws UnsupportedOperationException.
     *
     * @param token string of token data
     * @return never returns
     * @throws EDASecurityException declared by the base class
     */
    @Override
    protected ILightSecurityToken getSecurityTokenFromStringInternal(String token)
            throws EDASecurityException {
        // This throws an unchecked exception rather than the declared EDASecurityException, so
        // callers catching only that type will not catch it.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Returns the user SSO data for given session.
     * 
     * @param securityToken the ILightSecurityToken of the user.
     * @return the ISSOData
     */
    @Override
    public ISSOData getSSOData(ILightSecurityToken securityToken) {
        UserSSOData userSSOData = new UserSSOData();
        userSSOData.setAuthToken(securityToken.getSsoTokenId());
        userSSOData.setTenantId(securityToken.getTenantId());
        userSSOData.setUserId(securityToken.getUserId());

        HashMap<String, String> responseData = new HashMap<>();
        responseData.put("internal.groups", getGroupsAsString(securityToken));
        userSSOData.setResponseData(responseData);

        return userSSOData;
    }

    /**
     * Gets user groups as string for given session.
     * 
     * @param securityToken the ILightSecurityToken of the user.
     * @return the groups of the user as string
     */
    private String getGroupsAsString(ILightSecurityToken securityToken) {
        if (securityToken.getUserRolesInternal() == null) {
            return "";
        }
        StringBuilder groups = new StringBuilder();
        for (String group : securityToken.getUserRolesInternal()) {
            // Every group, including the last, is followed by "##". For example, ["a", "b"] gives
            // "a##b##", while an empty list gives "" just as a null list does.
            groups.append(group).append("##");
        }
        return groups.toString();
    }
}
