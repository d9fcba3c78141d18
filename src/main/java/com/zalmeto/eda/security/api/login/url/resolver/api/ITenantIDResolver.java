package com.zalmeto.eda.security.api.login.url.resolver.api;

import javax.servlet.http.HttpServletRequest;

/**
 * Resolves tenant id parameter.
 */
public interface ITenantIDResolver {

	/**
	 * This {@code TID_KEY} used when dispatching the Login Request.
	 */
    String TID_KEY = "com.zalmeto.auth.tenant.id.key";

    /**
     * Gets the {@code tenantId} from an HTTPServletRequest.
     *
     * @param request the HTTP request
     * @return the tenantId
     */	
    String getTenantId(HttpServletRequest request);
}
