/*
 * Returns the value of the request header named by the com.zalmeto.auth.tenant.id.key property. It
 * returns null, after a debug message and a shared warning with source HTTPHEADER, when the
 * property is unset or the header is absent.
 */
package com.zalmeto.eda.security.api.login.url.resolver.impl;

import com.zalmeto.eda.security.api.login.url.resolver.api.TenantIDSource;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Retrieves the tenant ID from the request HTTP header.
 *
 */
public class HTTPHeaderTenantIDResolver extends AbstractTenantIDResolver {

    private static final Logger LGR = LoggerFactory.getLogger(HTTPHeaderTenantIDResolver.class);
    private final Properties config;

    /**
     * Reads the tenant from the request header named by com.zalmeto.auth.tenant.id.key.
     */
    public HTTPHeaderTenantIDResolver(Properties config) {
        this.config = config;
    }

    @Override
    public String getTenantId(HttpServletRequest request) {

        String tidKey = getTidKey();
        // The guard stops early so that getHeader is never called with a null name.
        if (tidKey == null) {
            LGR.debug("HTTPHeaderTenantIDResolver.getTenantId() failed: tenant id key not defined in properties");
            warnLogTenantIdNotFound();
            return null;
        }

        // Servlet header lookup ignores case. It returns null when the header is absent, and in
        // that case only the first value of a repeated header is returned.
        String tenantId = request.getHeader(tidKey);
        if (tenantId == null) {
            LGR.debug("HTTPHeaderTenantIDResolver.getTenantId() failed: request contains no tenant id for tenant id key: " + tidKey);
            warnLogTenantIdNotFound();
            return null;
        }

        LGR.debug(LoggerUtilities.getMessage("HTTPHeaderTenantIDResolver.getTenantId; completed; tenantId={0}", tenantId));
        return tenantId;
    }

    @Override
    @Deprecated
    protected String getTenantIdInternal(HttpServletRequest request) {
        return null;
    }

    private String getTidKey() {
        String tidKey = config.getProperty("com.zalmeto.auth.tenant.id.key");
        if (tidKey == null) {
            LGR.debug("CookieTenantIDResolver.getTidKey() ; tenant id key is null");
        }
        return tidKey;
    }

    /**
     * Both failure paths in getTenantId log this same warning, so every null result produces
     * exactly one warning.
     */
    private void warnLogTenantIdNotFound() {
        LGR.warn(LoggerUtilities.getMessage("HTTPHeaderTenantIDResolver.getTenantId; tenant identifier not found in the request; source={0}", TenantIDSource.HTTPHEADER));
    }
}
