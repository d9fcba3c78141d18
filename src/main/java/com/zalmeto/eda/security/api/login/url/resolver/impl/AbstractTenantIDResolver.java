package com.zalmeto.eda.security.api.login.url.resolver.impl;

import com.zalmeto.eda.security.api.login.url.resolver.api.ITenantIDResolver;

import javax.servlet.http.HttpServletRequest;

/**
 *  Deprecated. Abstract class providing tenant id resolution. Subclasses should implement
 *  {@link #getTenantIdInternal(javax.servlet.http.HttpServletRequest) }
 *
 */
@Deprecated
public abstract class AbstractTenantIDResolver implements ITenantIDResolver {

    /**
     * The base implementation always returns null and never calls getTenantIdInternal, so each
     * subclass overrides this method to resolve anything.
     */
    @Override
    public String getTenantId(HttpServletRequest request) {
        return null;
    }

    @Deprecated
    protected boolean requiresSystemTenant(HttpServletRequest request) {

        // This is a plain substring test, so any URI containing "/AdminConsole" anywhere matches,
        // not only at the start.
        return request.getRequestURI().contains("/AdminConsole");

    }

    /**
     * Deprecated. Searches actual tenant id from a HttpServletRequest
     */
    @Deprecated
    protected abstract String getTenantIdInternal(HttpServletRequest request);

}
