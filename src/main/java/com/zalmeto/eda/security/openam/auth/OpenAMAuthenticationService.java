/*
 * Authenticates users and manages their sessions against an OpenAM backend, reached through the
 * AMRESTService singleton's authentication and session resources. Login authenticates to get a
 * token string, then fetches that token's session info and turns it into a light security token
 * through the token factory and populateLightSecurityToken; refresh rebuilds the token the same
 * way. Validation and logout act on the token's SSO id. Property lookups and getSSOData convert
 * the light token back into session info through an adapter from the registry, so
 * setLightSecurityTokenAdapterRegistry must be called first. Session revocation signs in as an
 * admin, revokes matching session handles in one realm, then signs the admin out.
 */
package com.zalmeto.eda.security.openam.auth;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.security.api.login.url.resolver.api.IWebLoginURLResolver;
import com.zalmeto.eda.security.api.login.url.resolver.impl.OpenAMSSOLoginURLResolver;
import com.zalmeto.eda.security.auth.api.exception.EDASecurityException;
import com.zalmeto.eda.security.auth.api.implementation.DefaultLightSecurityTokenFactory;
import com.zalmeto.eda.security.auth.api.implementation.LightSecurityToken;
import com.zalmeto.eda.security.auth.api.implementation.LightSecurityTokenFactory;
import com.zalmeto.eda.security.auth.api.implementation.UserSSOData;
import com.zalmeto.eda.security.auth.api.interfaces.ILightSecurityToken;
import com.zalmeto.eda.security.auth.api.interfaces.ILightSecurityTokenAdapter;
import com.zalmeto.eda.security.auth.api.interfaces.ILightSecurityTokenAdapterRegistry;
import com.zalmeto.eda.security.auth.api.interfaces.ISSOData;
import com.zalmeto.eda.security.auth.api.interfaces.LightSecurityTokenStatus;
import com.zalmeto.eda.security.auth.api.interfaces.TokenTag;
import com.zalmeto.eda.security.auth.api.interfaces.WebAuthenticationService;
import com.zalmeto.eda.security.auth.api.opensso.PowerCurveSystemAttributeMap;
import com.zalmeto.eda.security.auth.api.opensso.SSOStandardAttributeNames;
import com.zalmeto.eda.security.openam.restclient.AMRESTService;
import com.zalmeto.eda.security.openam.restclient.AMSSOTokenInfo;
import com.zalmeto.eda.security.openam.restclient.AMSessionResource;
import com.zalmeto.eda.security.openam.restclient.SessionHandleInfo;
import com.zalmeto.eda.security.util.LoggerUtilities;
import com.zalmeto.eda.security.util.StringMaskUtil;
import com.zalmeto.eda.security.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link com.zalmeto.eda.security.auth.api.interfaces.WebAuthenticationService} implementation using an Open AM backend.
 *
 */

@ProviderType
public class OpenAMAuthenticationService extends WebAuthenticationService {
    private static final Logger LGR = LoggerFactory.getLogger(OpenAMAuthenticationService.class);
    public static final String SERVICE_TYPE = "OpenAM";
    /**
     * Optional; while null, getTokenFactory falls back to the DefaultLightSecurityTokenFactory
     * singleton, so injection can happen at any time before a token is built.
     */
    private LightSecurityTokenFactory tokenFactory;
    /**
     * Required by getSecurityPropertyInternal, which throws an EDASecurityException when it is
     * null, and by getSSOData, which then fails inside its try block and returns an empty
     * UserSSOData.
     */
    private ILightSecurityTokenAdapterRegistry lightSecurityTokenAdapterRegistry;
    /**
     * Built once in the constructor; getLoginUrlResolver returns this same instance every time.
     */
    private final OpenAMSSOLoginURLResolver urlResolver;

    public OpenAMAuthenticationService() {
        super();
        this.urlResolver = new OpenAMSSOLoginURLResolver();
    }

    /**
     * Sets the adapter registry
     *
     * @param lightSecurityTokenAdapterRegistry {@link ILightSecurityTokenAdapterRegistry}
     */
    public void setLightSecurityTokenAdapterRegistry(final ILightSecurityTokenAdapterRegistry lightSecurityTokenAdapterRegistry) {
        this.lightSecurityTokenAdapterRegistry = lightSecurityTokenAdapterRegistry;
    }

    /**
     * Gets the configured {@link LightSecurityTokenFactory} implementation or {@link DefaultLightSecurityTokenFactory}
     *
     * @return {@link LightSecurityTokenFactory}
     */
    protected LightSecurityTokenFactory getTokenFactory() {
        return (tokenFactory == null) ? DefaultLightSecurityTokenFactory.getInstance() : tokenFactory;
    }

    /**
     * Inject a {@link LightSecurityTokenFactory} implementation
     *
     * @param tokenFactory {@link LightSecurityTokenFactory}
     */
    public void setTokenFactory(final LightSecurityTokenFactory tokenFactory) {
        this.tokenFactory = tokenFactory;
    }

    /**
     * Authenticate with username and password and return the result as a {@link ILightSecurityToken}
     * built from the {@link AMSSOTokenInfo} session info.
     *
     * @param userId The name of the user to be authenticated
     * @param password Password of the user
     * @param tenantId The tenant id that the user authenticates against
     * @param serviceId The service id passed to the authentication
     * @param params Extra parameter map
     * @return {@link ILightSecurityToken}
     * @throws EDASecurityException
     */
    @Override
    protected ILightSecurityToken loginInternal(final String userId, final String password, final String tenantId, final String serviceId,
        final Map<String, String> params) throws EDASecurityException {
        String authnToken;
        // This assert runs only when assertions are enabled in the JVM; otherwise null credentials
        // reach the REST authenticate call unchecked.
        assert (userId != null && password != null);
        // The token string returned here is then resolved through a second REST call, the session
        // lookup, before a light token can be built.
        authnToken = AMRESTService.getInstance().getAuthenticationResource().authenticate(userId, password, tenantId, serviceId, params);
        return getSecurityTokenFromStringInternal(authnToken);
    }

    /**
     * Any failure, including a runtime exception, is logged and swallowed, so a caller cannot tell
     * from this method whether the remote session ended.
     */
    protected void logoutInternal(final ILightSecurityToken securityToken, final Map<String, String> params) {
        try {
            AMRESTService.getInstance().getSessionResource().logout(securityToken.getSsoTokenId(), params);
        } catch (Exception ex) {
            LGR.error("Logout Failed, ", ex);
        }
    }

    protected boolean validateInternal(final ILightSecurityToken securityToken) {
        // Starts false so that a validate call that throws counts as invalid.
        boolean ret = false;
        try {
            ret = AMRESTService.getInstance().getSessionResource().validate(securityToken.getSsoTokenId());
        } catch (final EDASecurityException be) {
            LGR.error(be.getMessage(), be);
        }
        // Sets the token's status as a side effect of validating, so callers holding the token see
        // the result even without reading the return value.
        if (ret) {
            securityToken.setStatus(LightSecurityTokenStatus.AUTHENTICATED);
        } else {
            securityToken.setStatus(LightSecurityTokenStatus.UNAUTHENTICATED);
        }
        return ret;
    }

    public String getServiceType() {
        return SERVICE_TYPE;
    }

    /**
     * Returns the property with the given name of the given {@link ILightSecurityToken}
     *
     * @param propertyName Property name
     * @param securityToken {@link ILightSecurityToken}
     * @return property value
     * @throws EDASecurityException
     */
    protected String getSecurityPropertyInternal(final String propertyName, final ILightSecurityToken securityToken) throws EDASecurityException {
        if (lightSecurityTokenAdapterRegistry == null) {
            throw new EDASecurityException(
                "SSOToken is needed for this operation. lightSecurityTokenAdapterRegistry is not configured.");
        }
        // The registry is queried by target class; any adapter registered for AMSSOTokenInfo is
        // used, such as LightSecurityTokenToSSOTokenAdapter.
        final ILightSecurityTokenAdapter<AMSSOTokenInfo> adapter = lightSecurityTokenAdapterRegistry.getAdapter(AMSSOTokenInfo.class);
        if (adapter == null) {
            throw new EDASecurityException(
                "SSOToken is needed for this operation. Not appropriate adapter was found in lightSecurityTokenAdapterRegistry.");
        }
        // With LightSecurityTokenToSSOTokenAdapter this is a fresh getSessionInfo REST call on
        // each property read, and any failure arrives wrapped in an EDASecurityException.
        final AMSSOTokenInfo ssoToken = adapter.adaptLightSecurityToken(securityToken);
        return ssoToken.getProperty(propertyName);
    }

    /**
     * Shared by loginInternal; an invalid token string fails in the session lookup before any
     * light token is created.
     */
    protected ILightSecurityToken getSecurityTokenFromStringInternal(final String token) throws EDASecurityException {
        final AMSSOTokenInfo ssoToken = AMRESTService.getInstance().getSessionResource().getSessionInfo(token);
        return getLightSecurityToken(ssoToken);
    }

    @Override
    protected ILightSecurityToken refreshTokenParamsInternal(final ILightSecurityToken securityToken) throws EDASecurityException {

        // Checked before any REST call, since the session lookup needs the id.
        if (securityToken.getSsoTokenId() == null) {
            throw new EDASecurityException("The security token passed as parameter has not a defined token id.");
        }
        final AMSSOTokenInfo ssoToken = AMRESTService.getInstance().getSessionResource().getSessionInfo(securityToken.getSsoTokenId());
        // A new token is built from the current session state rather than updating the passed
        // token in place, so the caller must use the returned object.
        final LightSecurityToken lightSecurityToken = getTokenFactory().createLightSecurityToken(ssoToken);
        populateLightSecurityToken(lightSecurityToken, ssoToken);

        lightSecurityToken.setServiceType(getServiceType());
        // populateLightSecurityToken sets none of these four fields, so they are copied from the
        // old token; without these lines the refreshed token would lose the stored password,
        // encryption version, refresh timestamp and status.
        lightSecurityToken.setPassword(securityToken.getPassword());
        lightSecurityToken.setEncryptionVersion(securityToken.getEncryptionVersion());
        lightSecurityToken.setRefreshTimestamp(securityToken.getRefreshTimestamp());
        lightSecurityToken.setStatus(securityToken.getStatus());

        return lightSecurityToken;
    }

    @Override
    public void destroySessions(final String userToRevoke, final String tenant, final String adminUserName, final String adminUserPassword)
        throws Exception {
        // Wraps the single user in a one-element list; a null user yields a list holding null,
        // which matches no session because equalsIgnoreCase(null) is false.
        final List<String> usersToRevoke = Arrays.asList(userToRevoke);
        destroySessions(usersToRevoke, tenant, adminUserName, adminUserPassword);
    }

    @Override
    public void destroySessions(final List<String> usersToRevoke, final String tenant, final String adminUserName, final String adminUserPassword)
        throws Exception {
        // Uses the two-argument authenticate, with no tenant or service id, unlike loginInternal.
        final String adminAuthnToken = AMRESTService.getInstance().getAuthenticationResource().authenticate(adminUserName, adminUserPassword);

        final AMSessionResource sessionResource = AMRESTService.getInstance().getSessionResource();
        // When the admin token is not valid, nothing is revoked and no exception is thrown; only a
        // debug message is written.
        if (sessionResource.validate(adminAuthnToken)) {
            try {
                // The inner catch wraps query and revoke failures in an EDASecurityException, and
                // the finally block always logs the admin session out.
                try {
                    // The tenant is passed as the realm filter, so only sessions in that realm are
                    // examined.
                    final List<SessionHandleInfo> sessions = sessionResource.queryFilterByRealm(adminAuthnToken, tenant);

                    final List<String> sessionsToRevoke = new ArrayList<>();
                    if (sessions != null) {
                        for (final SessionHandleInfo session : sessions) {
                            final String userName = session.getUserCommonName();
                            // Matching is case-insensitive; for example, the list entry "Alice"
                            // selects a session whose common name is "alice".
                            if (isUserInList(usersToRevoke, userName)) {
                                sessionsToRevoke.add(session.getSessionHandle());
                            }
                        }
                    }
                    // Called even when sessionsToRevoke is empty, for example when no sessions or
                    // no matching users were found.
                    sessionResource.logoutbyHandle(adminAuthnToken, sessionsToRevoke);
                } catch (final Exception ex) {
                    throw new EDASecurityException("Error happened during user session destroy.", ex);
                }
            } finally {
                // Runs whether revocation succeeded or threw; a failing admin logout is only
                // debug-logged, so it never replaces the wrapped revocation exception.
                try {
                    sessionResource.logout(adminAuthnToken);
                } catch (final EDASecurityException be) {
                    LGR.debug("Error happened during admin session destroy.", be);
                }
            }
        } else {
            LGR.debug("Cannot destroy sessions. Admin user is not authenticated.");
        }
    }

    /**
     * Get UserSSOData from {@link ILightSecurityToken}
     *
     * @param securityToken {@link ILightSecurityToken}
     * @return {@link ISSOData}
     */
    @Override
    public ISSOData getSSOData(final ILightSecurityToken securityToken) {
        final UserSSOData userSSOData = new UserSSOData();
        final String authnToken = securityToken.getSsoTokenId();
        // The masked form is what every log message in this method uses, in place of the raw
        // token.
        final String maskedAuthnToken = StringMaskUtil.mask2Dot(authnToken);
        try {
            // A null registry or a missing adapter raises a NullPointerException here, which the
            // catch below turns into a log entry and an empty result.
            final ILightSecurityTokenAdapter<AMSSOTokenInfo> adapter = lightSecurityTokenAdapterRegistry.getAdapter(AMSSOTokenInfo.class);
            final AMSSOTokenInfo openAMToken = adapter.adaptLightSecurityToken(securityToken);

            final Map<String, String> attributes = new HashMap<>(10);

            for (final Map.Entry<SSOStandardAttributeNames, String> standardAttr : getStandardNames().entrySet()) {
                // Standard names mapped to null are skipped, so their keys are absent from the
                // attributes map rather than present with a null value.
                if (standardAttr.getValue() == null) {
                    LGR.debug(
                        LoggerUtilities.getMessage("Skipped standard attribute mapped to null! name={0}", standardAttr.getKey().value()));
                    continue;
                }
                final String attrVal = openAMToken.getProperty(standardAttr.getValue());
                if (LGR.isDebugEnabled()) {
                    LGR.debug(LoggerUtilities.getMessage(
                        "Retrieved standard attribute for token {0}; standardName={1} providerName={2}", maskedAuthnToken,
                        standardAttr.getKey().value(), standardAttr.getValue()));
                }
                // A property missing from the session still adds its key, with whatever value
                // getProperty returned.
                attributes.put(standardAttr.getKey().value(), attrVal);
            }

            if (LGR.isDebugEnabled()) {
                LGR.debug("Custom attributes are not supported.");
            }

            // All setters run only after the loop completes, so on any exception the returned
            // UserSSOData has none of these fields set.
            userSSOData.setAuthToken(authnToken);
            // Tenant and user are read back from the collected attributes, so each is null when
            // the standard map lacks that name or maps it to null.
            userSSOData.setTenantId(attributes.get(SSOStandardAttributeNames.TENANT_ID.value()));
            userSSOData.setUserId(attributes.get(SSOStandardAttributeNames.USER_ID.value()));
            userSSOData.setResponseData(attributes);

        } catch (final Exception e) {
            // The message, without stack trace, goes out at error level; the full exception
            // appears only at debug level.
            final String msg = LoggerUtilities.getMessage("Error on reading session attributes; error={0} maskedSsoToken={1}", e.getMessage(),
                maskedAuthnToken);
            LGR.error(msg);
            LGR.debug(msg, e);
        }
        return userSSOData;
    }

    /**
     * Returns the {@link OpenAMSSOLoginURLResolver}
     *
     * @return {@link IWebLoginURLResolver}
     */
    @Override
    public IWebLoginURLResolver getLoginUrlResolver() {
        return urlResolver;
    }

    /**
     * The standard-to-provider name mapping comes from PowerCurveSystemAttributeMap and drives
     * which attributes getSSOData reads.
     */
    private static Map<SSOStandardAttributeNames, String> getStandardNames() {
        return PowerCurveSystemAttributeMap.getStandardAttributesMap();
    }

    private ILightSecurityToken getLightSecurityToken(final AMSSOTokenInfo ssoToken) throws EDASecurityException {
        final LightSecurityToken lightSecurityToken = getTokenFactory().createLightSecurityToken(ssoToken);
        populateLightSecurityToken(lightSecurityToken, ssoToken);
        return lightSecurityToken;
    }

    private void populateLightSecurityToken(final LightSecurityToken lightSecurityToken, final AMSSOTokenInfo ssoToken)
        throws EDASecurityException {
        // Tenant and user are read with getNonNullableProperty, while the group lists below use
        // getProperty.
        final String tenantId = ssoToken.getNonNullableProperty(TokenTag.EDA_SSO_ACTUAL_TENANT_ID.value());
        final String userId = ssoToken.getNonNullableProperty(TokenTag.EDA_SSO_USER_ID.value());

        // Each group property holds one string, which StringUtils.parseListFromString splits using
        // the "##" separator.
        final List<String> externalGroups = StringUtils.parseListFromString(ssoToken.getProperty("external.groups"), "##");
        final List<String> internalGroups = StringUtils.parseListFromString(ssoToken.getProperty("internal.groups"), "##");

        // The SSO token id comes from the session info, so later validate, logout and refresh
        // calls on this token address the same OpenAM session.
        lightSecurityToken.setSsoTokenId(ssoToken.getTokenID());
        lightSecurityToken.setTenantId(tenantId);
        lightSecurityToken.setUserId(userId);
        lightSecurityToken.setServiceType(getServiceType());
        lightSecurityToken.setUserRolesExternal(externalGroups);
        lightSecurityToken.setUserRolesInternal(internalGroups);
    }

    private boolean isUserInList(final List<String> users, final String currentUser) {
        return users.stream().anyMatch(currentUser::equalsIgnoreCase);
    }
}
