/*
 * Hands out bearer token strings for an OAuth2Configuration through one shared instance, caching
 * each token in an ObjectCache that is built on first use and keyed by the configuration's hash
 * code. On a miss, a non-token entry or an expired token, it asks a new OAuth2Client for a token,
 * stores it and writes an info audit line; on a hit it returns the cached token with a debug audit
 * line. Redirect and access-denied failures are rethrown as AuthenticationException.
 */
package com.zalmeto.eda.security.oauth2.client.impl;

import com.zalmeto.eda.security.oauth2.client.api.OAuth2Configuration;
import com.zalmeto.eda.security.oauth2.client.impl.exception.AuthenticationException;
import com.zalmeto.eda.security.object.cache.api.ObjectCache;
import com.zalmeto.eda.security.object.cache.impl.CacheBuilder;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.oauth2.client.resource.OAuth2AccessDeniedException;
import org.springframework.security.oauth2.client.resource.UserRedirectRequiredException;
import org.springframework.security.oauth2.common.OAuth2AccessToken;

/**
 * Access to OAuth2 access token.
 *
 * <p>Bearer token used is by default cached for 1 hour. It can be configured with system property
 * <tt>oauth2.token.cache.seconds</tt> and allowed range is from 0 to 86400 seconds. System property should be
 * configured with seconds.
 *
 */
public final class OAuth2TokenProvider {

    static final String OAUTH_CACHE_TIME = "oauth2.token.cache.seconds";
    static final int SECONDS_IN_MILLIS = 1000;

    /**
     * Cache times are in milliseconds: 60*60*1000 = 3,600,000 is one hour, and 24*3600*1000 =
     * 86,400,000 is the 86400 seconds named as the upper bound in the class comment.
     */
    static final int DEFAULT_OAUTH_CACHE = 60 * 60 * 1000; //1 hour
    static final int MAX_CACHE_TIME = 24 * 3600 * 1000; // 24 hours
    static final int MIN_CACHE_TIME = 0;

    private static final Logger LOGGER = LoggerFactory.getLogger(OAuth2TokenProvider.class);
    /**
     * Audit lines go to this separately named logger so they can be routed apart from the class
     * logger.
     */
    private static final Logger AUDIT_LOGGER = LoggerFactory.getLogger("outbound-rest-audit");
    private static final String OBTAIN_TOKEN_TEMPLATE_AUDIT =
            "Obtain access token from provider: [{}] for client: [{}] in scope: [{}]!";
    private static final String GET_TOKEN_FROM_CACHE_TEMPLATE_AUDIT =
            "Access Token from cache is used from provider: [{}] for client: [{}] in scope: [{}]!";


    private static OAuth2TokenProvider instance;

    /**
     * Holds the cache once built; the atomic reference lets getOAuthTokenCache publish it without
     * locking.
     */
    private final AtomicReference<ObjectCache> oauthTokenCache = new AtomicReference<>();

    /**
     * Only configured here; build() is called from getOAuthTokenCache when no cache is stored yet.
     */
    private CacheBuilder cacheBuilder =
            new CacheBuilder("OAuth2-Cache", OAUTH_CACHE_TIME)
                    .defaultCacheTime(DEFAULT_OAUTH_CACHE)
                    .minCacheTime(MIN_CACHE_TIME)
                    .maxCacheTime(MAX_CACHE_TIME);

    private OAuth2TokenProvider() {
        // non-publicly accessible
    }

    /**
     * Gets singleton instance for the <tt>OAuth2TokenProvider</tt>.
     *
     * @return singleton instance for the <tt>OAuth2TokenProvider</tt>.
     */
    public static synchronized OAuth2TokenProvider getInstance() {
        // Runs under the class lock from the synchronized method, so concurrent first calls still
        // create a single instance.
        if (instance == null) {
            instance = new OAuth2TokenProvider();
        }
        return instance;

    }

    /**
     * Gets access token based on given configuration. Access token value is used as bearer token to OAuth2 server.
     *
     * @param configuration Contains properties (client id, client secret, scope and access token URI) required to
     *                      obtain an access token from server.
     * @return access token value from OAuth2 server to be used as bearer token.
     * @throws AuthenticationException when access token cannot be obtained for specified conditions.
     */
    public String getAccessTokenValue(OAuth2Configuration configuration) throws AuthenticationException {
        return provideAccessToken(configuration).getValue();
    }

    private OAuth2AccessToken provideAccessToken(OAuth2Configuration configuration) throws AuthenticationException {
        if (configuration == null) {
            LOGGER.debug("Missing OAuth2 configuration!");
            throw new IllegalArgumentException("Missing OAuth2 configuration!");
        }

        // The key is the configuration's hashCode as text, so which configurations share a token
        // depends on how that class defines hashCode; equal hash codes reuse one entry.
        String configurationId = String.valueOf(configuration.hashCode());
        ObjectCache cache = getOAuthTokenCache();
        Object cachedToken = cache.get(configurationId);

        // A null result from a cache miss also lands here, because instanceof is false for null.
        if (shouldCreateNewToken(cachedToken)) {
            return createAccessToken(configuration, configurationId, cache);
        } else {
            String debugMessage = createAuditMessage(configuration, GET_TOKEN_FROM_CACHE_TEMPLATE_AUDIT);
            LOGGER.debug(debugMessage);
            logDebugAudit(debugMessage);
            return (OAuth2AccessToken) cachedToken;
        }
    }

    private ObjectCache getOAuthTokenCache() {
        if (oauthTokenCache.get() == null) {
            // If two threads race, each may build a cache, but only the first compareAndSet stores
            // one and both then read that stored cache.
            oauthTokenCache.compareAndSet(null, cacheBuilder.build());
        }
        return oauthTokenCache.get();
    }

    private boolean shouldCreateNewToken(Object token) {
        // True for null, for a value of another type, and for a token whose isExpired reports
        // true.
        return (!(token instanceof OAuth2AccessToken) || ((OAuth2AccessToken) token).isExpired());
    }

    private OAuth2AccessToken createAccessToken(OAuth2Configuration configuration, String configurationId,
                                                ObjectCache cache) throws AuthenticationException {
        // The token is fetched before the put, so a failed request throws without touching the
        // cache entry.
        OAuth2AccessToken accessToken = obtainAccessToken(configuration);
        cache.put(configurationId, accessToken);

        String infoMessage = createAuditMessage(configuration, OBTAIN_TOKEN_TEMPLATE_AUDIT);
        LOGGER.debug(infoMessage);
        logInfoAudit(infoMessage);

        return accessToken;
    }

    private OAuth2AccessToken obtainAccessToken(OAuth2Configuration configuration) throws AuthenticationException {
        OAuth2Client oAuth2Client = new OAuth2Client(configuration);
        try {
            return oAuth2Client.obtainAccessToken();
        } catch (UserRedirectRequiredException | OAuth2AccessDeniedException e) {
            LOGGER.error("Unable to obtain access token!", e);
            throw new AuthenticationException("Unable to obtain access token!", e);
        }
    }

    /**
     * Builds the audit text from URI, client id and scope; the client secret is never read. For
     * client id "app" and scope ["read","write"] the template gets "clientId=app; " and
     * "read,write"; an empty id or scope leaves its slot as an empty string.
     */
    private String createAuditMessage(OAuth2Configuration configuration, String messageFormat) {
        String details = "";
        String tokenScope = "";
        String accesTokenSource = configuration.getAccessTokenUri();
        String clientId = configuration.getClientId();
        List<String> scope = configuration.getScope();

        if (clientId != null && !clientId.isEmpty()) {
            details = LoggerUtilities.getMessage("clientId={}; ", clientId);
        }

        if (scope != null && !scope.isEmpty()) {
            tokenScope = scope.stream().map(Object::toString).collect(Collectors.joining(","));
        }

        return LoggerUtilities.getMessage(messageFormat, accesTokenSource, details, tokenScope);
    }

    private void logDebugAudit(String auditMessage) {
        // The level check skips the call when debug output for the audit logger is off.
        if (AUDIT_LOGGER.isDebugEnabled()) {
            AUDIT_LOGGER.debug(auditMessage);
        }
    }

    private void logInfoAudit(String auditMessage) {
        // Same guard at info level, used when a new token has been obtained.
        if (AUDIT_LOGGER.isInfoEnabled()) {
            AUDIT_LOGGER.info (auditMessage);
        }
    }
}
