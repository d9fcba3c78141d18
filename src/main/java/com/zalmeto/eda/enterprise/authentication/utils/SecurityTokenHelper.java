/*
 * Converts between a security token and a map of string headers by delegating to
 * SecurityHeadersHelper, giving null or an empty map when there is nothing to convert.
 */
package com.zalmeto.eda.enterprise.authentication.utils;

import com.zalmeto.eda.framework.security.internal.SecurityHeadersHelper;
import com.zalmeto.eda.security.auth.api.interfaces.ILightSecurityToken;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Contains utility methods for deserializing a security token from a {@link Map}
 * and serializing it to a {@link Map}.
 */
public final class SecurityTokenHelper {
    @Deprecated
    public static final int DEFAULT_CHUNK_SIZE = 2048;

    private SecurityTokenHelper() {
    }

    public static ILightSecurityToken generateTokenFromMap(Map<String, ? extends Object> dataMap) {

        // A null or empty map, or one with no keys that SecurityHeadersHelper keeps as security
        // keys, yields null rather than a token.
        if (dataMap != null && !dataMap.isEmpty()) {

            Set<String> filteredSecurityKeys = SecurityHeadersHelper.filterSecurityKeys(Collections.enumeration(dataMap.keySet()));

            if (filteredSecurityKeys.isEmpty()) {
                return null;
            }

            Map<String, String> secKeyHeaders = new HashMap<>();
            for (String key : filteredSecurityKeys) {
                // Only filtered keys are copied, so other entries never reach the token builder;
                // each copied value must be a String or the cast throws ClassCastException.
                secKeyHeaders.put(key, (String) dataMap.get(key));
            }

            return SecurityHeadersHelper.generateLightSecurityToken(secKeyHeaders);
        }
        return null;
    }

    public static Map<String, String> generateMapFromToken(ILightSecurityToken securityToken) {
        if (securityToken == null) {
            // A null token gives the immutable shared empty map, so adding to the result throws
            // UnsupportedOperationException.
            return Collections.EMPTY_MAP;
        }
        return SecurityHeadersHelper.generateSecurityHeaders(securityToken);
    }
}
