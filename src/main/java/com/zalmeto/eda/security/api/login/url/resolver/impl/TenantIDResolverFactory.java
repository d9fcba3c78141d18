/*
 * Picks a tenant id resolver from the com.zalmeto.auth.tenant.id.source property. Each call builds
 * a new resolver around the same Properties instance. Sources that cannot be read fall back to
 * IGNORED, which gives the null resolver.
 */
package com.zalmeto.eda.security.api.login.url.resolver.impl;

import com.zalmeto.eda.security.api.login.url.resolver.api.ITenantIDResolver;
import com.zalmeto.eda.security.api.login.url.resolver.api.ITenantIDResolverFactory;
import com.zalmeto.eda.security.api.login.url.resolver.api.TenantIDSource;

import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Simple factory creating tenant id resolver instance based on the requested implementation type.
 */
public class TenantIDResolverFactory implements ITenantIDResolverFactory {

    private static final Logger LGR = LoggerFactory.getLogger(TenantIDResolverFactory.class);

    /**
     * Returns a new resolver on every call, chosen by com.zalmeto.auth.tenant.id.source. Header,
     * certificate and cookie resolvers share the same properties.
     */
    public ITenantIDResolver getTenantIDResolver(Properties properties) {

        // A null properties argument throws here and is not caught.
        TenantIDSource tidSource = getTenantIDSource(properties.getProperty("com.zalmeto.auth.tenant.id.source"));

        // IGNORED and any source constant not listed here produce NullTenantIDResolver, which
        // returns EDASYS for AdminConsole URIs and null otherwise.
        switch (tidSource) {
            case HTTPHEADER:
                return new HTTPHeaderTenantIDResolver(properties);
            case CERTIFICATE:
                return new CertificateTenantIDResolver(properties);
            case COOKIE:
                return new CookieTenantIDResolver(properties);
            default:
                return new NullTenantIDResolver();
        }

    }

    private TenantIDSource getTenantIDSource(String tenantIDSource) {
        TenantIDSource tidSource;
        tidSource = TenantIDSource.IGNORED;
        try {
            // The value is upper-cased and then trimmed, so " cookie " becomes COOKIE. A missing
            // property throws NullPointerException on toUpperCase, and an unknown name throws
            // IllegalArgumentException. Both are caught and leave IGNORED.
            tidSource = TenantIDSource.valueOf(tenantIDSource.toUpperCase().trim());

        } catch (Exception ex) {
            LGR.error("SecurityRequestProcessor.getOWETenantIdSource; failed; assuming source \"IGNORED\".", ex);
        }
        return tidSource;
    }
}
