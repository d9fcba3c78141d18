/*
 * Looks for a request cookie whose name matches the com.zalmeto.auth.tenant.id.key property,
 * ignoring case, and returns that cookie's value. A null result logs a warning with source COOKIE.
 */
package com.zalmeto.eda.security.api.login.url.resolver.impl;

import com.zalmeto.eda.security.api.login.url.resolver.api.TenantIDSource;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.util.Properties;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Retrieves the tenant ID from a request cookie.
 */
public class CookieTenantIDResolver  extends AbstractTenantIDResolver {

    private static final Logger LGR = LoggerFactory.getLogger(CookieTenantIDResolver.class);
    private final Properties config;

    /**
     * Reads the cookie whose name is given by com.zalmeto.auth.tenant.id.key, the same property
     * the header resolver uses.
     */
    public CookieTenantIDResolver(Properties config) {
        this.config = config;
    }

    @Override
    public String getTenantId(HttpServletRequest request) {

        String tenantId = null;
        String tidKey = getTidKey();
        Cookie[] cookies = request.getCookies();
        // getCookies returns null when the request carries no cookies, so the loop is skipped and
        // the result is null.
        if (cookies != null) {
            for (Cookie cookie : cookies) {
                // If the property is unset, tidKey is null and equalsIgnoreCase(null) returns
                // false, so no cookie matches and no exception is thrown. The first matching
                // cookie wins.
                if (cookie.getName().equalsIgnoreCase(tidKey)) {
                    tenantId = cookie.getValue();
                    break;
                }
            }
        } 

        if (tenantId == null) {
            LGR.warn(LoggerUtilities.getMessage("CookieTenantIDResolver.getTenantId; tenant identifier not found in the request; source={0}", TenantIDSource.COOKIE));
        }

        return tenantId;

    }

    @Override
    @Deprecated
    protected String getTenantIdInternal(HttpServletRequest request) {
        // Unused hook, kept only to satisfy the abstract base class.
        return null;
    }

    private String getTidKey() {
        String tidKey = config.getProperty("com.zalmeto.auth.tenant.id.key");
        if (tidKey == null) {
            LGR.debug("CookieTenantIDResolver.getTidKey() ; tenant id key is null");
        }
        return tidKey;
    }
}
