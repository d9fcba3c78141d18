package com.zalmeto.eda.security.api.login.url.resolver.impl;

import javax.servlet.http.HttpServletRequest;

/*
** No tenant config
** Returns null except for routes listed as requiring super root (specifically admin console at current).
*/
public class NullTenantIDResolver extends AbstractTenantIDResolver {

    /**
     * This fixed tenant id is returned for admin console requests.
     */
    private static final String SYSTEM_TENANT = "EDASYS";

    @Override
    public String getTenantId(HttpServletRequest request) {

        // Admin console requests get the system tenant. Everything else gets null, which lets the
        // login resolver fall back to the token tenant or the default login page.
        if (requiresSystemTenant(request)) {
            return SYSTEM_TENANT;
        }

        return getTenantIdInternal(request);

    }

    @Override
    protected boolean requiresSystemTenant(HttpServletRequest request) {
        return request.getRequestURI().contains("/AdminConsole");
    }

    @Override
    protected String getTenantIdInternal(HttpServletRequest request) {
        return null;
    }

}
