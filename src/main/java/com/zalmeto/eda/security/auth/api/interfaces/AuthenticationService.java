package com.zalmeto.eda.security.auth.api.interfaces;

import com.zalmeto.eda.security.auth.api.exception.EDASecurityException;
import com.zalmeto.eda.security.auth.api.exception.EDASystemSecurityException;
import com.zalmeto.eda.security.object.cache.api.ObjectCache;
import com.zalmeto.eda.security.object.cache.impl.CacheBuilder;
import com.zalmeto.eda.security.util.LoggerUtilities;
import com.zalmeto.eda.security.util.StringMaskUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for authentication service providers.
 */
public abstract class AuthenticationService implements IAuthenticationService {
    /**
     * The default, minimum and maximum below are handed to the cache builder when the field is
     * initialised. Changing them affects every subclass.
     */
    public static final String LST_CACHE_TIME                 = "authentication.token.cache.seconds";
    protected static final int DEFAULT_LST_CACHE              = 20000;
    protected static final int SECONDS_IN_MILLIS              = 1000;
    protected static final int MAX_CACHE_TIME                 = 60000;
    protected static final int MIN_CACHE_TIME                 = 0;
    private final static Logger LGR = LoggerFactory.getLogger(AuthenticationService.class);

    private static final String EMPTY_TOKEN_MESSAGE = "Empty authentication token.";

    /**
     * One builder exists per service instance. The cache itself is not created until
     * getLightSecurityTokenCache first runs.
     */
    private CacheBuilder cacheBuilder =
            new CacheBuilder("LST-Cache", LST_CACHE_TIME).defaultCacheTime(DEFAULT_LST_CACHE)
                                                         .minCacheTime(MIN_CACHE_TIME)
                                                         .maxCacheTime(MAX_CACHE_TIME);

    /**
     * Light Security Token cache holder.<br>
     * <p>As an optimization measure, the Light Security Token instances would be cached in this atomic reference, if the caching is enabled. <br>
     * The LST cache is lazy loaded upon the first request to validate the token.</p>
     */
    private final AtomicReference<ObjectCache> lightSecurityTokenCache = new AtomicReference<>();

    /**
     * @see IAuthenticationService#isExternalAccount(ILightSecurityToken)
     */
    @Override
    public boolean isExternalAccount(ILightSecurityToken securityToken) throws EDASecurityException {
        // A null token is a checked error here. By contrast, validate returns false and logout
        // only logs.
        if (securityToken == null) {
            throw new EDASecurityException(EMPTY_TOKEN_MESSAGE);
        }

        String userSourceName = getSecurityProperty(TokenTag.EDA_SSO_USER_SOURCE.value(),
                securityToken);

        // UserSource.valueOf throws IllegalArgumentException for a non-empty value that is not an
        // exact constant name, such as "external". That exception is not caught in this method.
        return ((userSourceName != null) && !userSourceName.isEmpty()
                && UserSource.EXTERNAL.equals(UserSource.valueOf(userSourceName)));
    }

    /**
     * @see com.zalmeto.eda.security.auth.api.interfaces.IAuthenticationService
     *      #login(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public ILightSecurityToken login(String userId, String password, String tenantId)
            throws EDASecurityException {
        // These shorter overloads pass no service ID and a new empty header map, so through them
        // loginInternal never sees a null map.
        return login(userId, password, tenantId, null);
    }

    /**
     * @see IAuthenticationService
     *      #login(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public ILightSecurityToken login(String userId, String password, String tenantId, String serviceId)
            throws EDASecurityException {
        return login(userId, password, tenantId, serviceId, new HashMap<String, String>());
    }

    /**
     * @see IAuthenticationService
     *      #login(java.lang.String, java.lang.String, java.lang.String, java.lang.String, Map)
     */
    @Override
    public ILightSecurityToken login(String userId, String password, String tenantId, String serviceId, Map<String, String> headers)
            throws EDASecurityException {
        // Checked and system security exceptions pass through unchanged. Any other exception,
        // including runtime ones, is wrapped in EDASystemSecurityException.
        try {
            return loginInternal(userId, password, tenantId, serviceId, headers);
        } catch (EDASystemSecurityException | EDASecurityException e) {
            throw e;
        } catch (Exception e) {
            throw new EDASystemSecurityException(e);
        }
    }

    /**
     * Internal implementation of {@link #login(String, String, String, String, Map)}.
     */
    protected abstract ILightSecurityToken loginInternal(String userId, String password, String tenantId, String serviceId, Map<String, String> headers)
            throws EDASecurityException;

    /**
     * @see IAuthenticationService#logout(ILightSecurityToken)
     */
    @Override
    public void logout(ILightSecurityToken securityToken) {
        logout(securityToken, new HashMap<String, String>());
    }

    /**
     * @see IAuthenticationService#logout(ILightSecurityToken, Map)
     */
    @Override
    public void logout(ILightSecurityToken securityToken, Map<String, String> headers) {
        // A null token makes logout a no-op, not an error.
        if (securityToken == null) {
            LGR.debug("Empty authentication token. Will not be logged out");
            return;
        }

        // Only EDASystemSecurityException passes through here. logoutInternal declares no checked
        // exception, so every other exception is wrapped.
        try {
            logoutInternal(securityToken, headers);
        } catch (EDASystemSecurityException e) {
            throw e;
        } catch (Exception e) {
            throw new EDASystemSecurityException(e);
        }
    }

    /**
     * Internal implementation of {@link #logout(ILightSecurityToken, Map)}.
     */
    protected abstract void logoutInternal(ILightSecurityToken securityToken, Map<String, String> headers);

    /**
     * @see IAuthenticationService#validate(ILightSecurityToken)
     */
    @Override
    public boolean validate(ILightSecurityToken securityToken) {
        // A null token is simply invalid: there is no exception and no cache lookup.
        if (securityToken == null) {
            return false;
        }
        boolean validated = false;

        try {
            // The builder's cache setting is checked on every call. When caching is off, every
            // call reaches validateInternal.
            if (cacheBuilder.isObjectValidityCached()) {
                validated = validateWithCache(securityToken);
            } else {
                validated = validateInternal(securityToken);
            }

            LGR.debug(LoggerUtilities.getMessage("Token validated; result = {0}; token = {1}.",
                    new Object[]{Boolean.valueOf(validated), securityToken}));
        } catch (EDASystemSecurityException e) {
            LGR.error(LoggerUtilities.getMessage("Token validation failed; token = {0}.", new Object[]{securityToken}), e);
            throw e;
        } catch (Exception e) {
            // validate declares no checked exception, so an EDASecurityException from
            // validateInternal is also wrapped here and is not logged.
            throw new EDASystemSecurityException(e);
        }

        return validated;
    }

    /**
     * Internal implementation of {@link #validate(ILightSecurityToken)}.
     *
     * @param securityToken Authentication service specific authentication object
     * @return true, if the authentication token is valid; false, otherwise
     */
    protected abstract boolean validateInternal(ILightSecurityToken securityToken) throws EDASecurityException;

    /**
     * @see IAuthenticationService
     *      #getSecurityProperty(java.lang.String, com.zalmeto.eda.security.auth.api.interfaces.ILightSecurityToken)
     */
    @Override
    public String getSecurityProperty(String propertyName, ILightSecurityToken securityToken) throws EDASecurityException {
        if (securityToken == null) {
            throw new EDASecurityException(EMPTY_TOKEN_MESSAGE);
        }
        try {
            return getSecurityPropertyInternal(propertyName, securityToken);
        } catch (EDASystemSecurityException | EDASecurityException e) {
            throw e;
        } catch (Exception e) {
            throw new EDASystemSecurityException(e);
        }
    }

    /**
     * Internal implementation of {@link #getSecurityProperty(String, ILightSecurityToken)}.
     */
    protected abstract String getSecurityPropertyInternal(String propertyName,
            ILightSecurityToken securityToken)
            throws EDASecurityException;

    /**
     * @see IAuthenticationService#refreshTokenParams(ILightSecurityToken)
     */
    @Override
    public ILightSecurityToken refreshTokenParams(ILightSecurityToken securityToken) throws EDASecurityException {
        if (securityToken == null) {
            throw new EDASecurityException(EMPTY_TOKEN_MESSAGE);
        }
        try {
            return refreshTokenParamsInternal(securityToken);
        } catch (EDASystemSecurityException | EDASecurityException e) {
            throw e;
        } catch (Exception e) {
            throw new EDASystemSecurityException(e);
        }
    }

    /**
     * Internal implementation of {@link #refreshTokenParams(ILightSecurityToken)}.
     */
    protected abstract ILightSecurityToken refreshTokenParamsInternal(ILightSecurityToken securityToken)
            throws EDASecurityException;

    @Override
    public ILightSecurityToken getSecurityTokenFromString(String token) throws EDASecurityException {
        try {
            // There is no null check here, so a null string goes straight to the subclass.
            return getSecurityTokenFromStringInternal(token);
        } catch (EDASystemSecurityException | EDASecurityException e) {
            throw e;
        } catch (Exception e) {
            throw new EDASystemSecurityException(e);
        }
    }

    /**
     * Internal implementation of {@link #getSecurityTokenFromString(String)}.
     */
    protected abstract ILightSecurityToken getSecurityTokenFromStringInternal(String token) throws EDASecurityException;

    /**
     * Attempts to get the {@link ILightSecurityToken} for the received token and validates it.<br>
     * If not creates it before validating it.
     *
     * @param securityToken a {@link ILightSecurityToken} instance.
     * @return true if the token is authenticated; otherwise, false.
     * @throws EDASecurityException if an authentication-related problem occurs.
     */
    protected boolean validateWithCache(ILightSecurityToken securityToken) throws EDASecurityException {
        // Entries are keyed by SSO token ID. A hit is answered from the stored token's status, not
        // from validateInternal.
        ObjectCache tokenCache = getLightSecurityTokenCache();
        ILightSecurityToken cachedToken = (ILightSecurityToken) tokenCache.get(securityToken.getSsoTokenId());
        // A hit is valid only when the status is AUTHENTICATED. UNAUTHENTICATED, DISCONNECTING and
        // DISCONNECTED all count as invalid.
        if (cachedToken != null) {
            if (LGR.isDebugEnabled()) {
                LGR.debug(LoggerUtilities.getMessage("Token found in the validation cache; masked id={0}",
                        new Object[]{StringMaskUtil.mask2Dot(cachedToken.getSsoTokenId())}));
            }

            // The token is valid only if its status is AUTHENTICATED.
            // In any other case the token should not be valid.
            return cachedToken.getStatus() == LightSecurityTokenStatus.AUTHENTICATED;
        }

        // On a miss the token is validated and then stored whatever the result, as a copy without
        // the password. Later hits read the copy's status instead of revalidating.
        if (LGR.isDebugEnabled()) {
            LGR.debug(LoggerUtilities.getMessage("Token found in the validation cache; masked id={0}",
                    new Object[]{StringMaskUtil.mask2Dot(securityToken.getSsoTokenId())}));
        }

        // Validate the token because it has not been validated yet.
        boolean validated = validateInternal(securityToken);

        // Store the validation result in the cache.
        tokenCache.put(securityToken.getSsoTokenId(),
                securityToken.cloneWithoutPassword());
        if (LGR.isDebugEnabled()) {
            LGR.debug(LoggerUtilities.getMessage("Token added to the validation cache; masked id={0}",
                    new Object[]{StringMaskUtil.mask2Dot(securityToken.getSsoTokenId())}));
        }

        // Return the validation result.
        return validated;
    }

    /**
     * Retrieves the {@link ObjectCache} for storing and reading instances of {@link ILightSecurityToken}.
     * <p>
     * This is a lazy-loaded method, i.e. only a live instance of the cache is retrieved on the first call of this method.
     * </p>
     *
     * @return The {@link ObjectCache} instance for caching LST validation results.
     */
    protected ObjectCache getLightSecurityTokenCache() {
        // Under contention two caches may be built. compareAndSet keeps only the first one, and
        // every caller gets that one.
        if (lightSecurityTokenCache.get() == null) {
            lightSecurityTokenCache.compareAndSet(null, cacheBuilder.build());
        }
        return lightSecurityTokenCache.get();
    }

    /**
     * Replaces the token cache instance.
     *
     * @param tokenCache The cache instance to be used
     */
    protected void setLightSecurityTokenCache(ObjectCache tokenCache) {
        // Replaces the cache unconditionally. If tokenCache is null, the next
        // getLightSecurityTokenCache call builds a fresh cache.
        lightSecurityTokenCache.set(tokenCache);
    }
}
