package com.zalmeto.eda.security.api.login.url.resolver.api;

import java.util.Properties;

/*
 * Instantiate a ITenantIDResolver instance
 */
public interface ITenantIDResolverFactory {

	/**
	 * This {@code TENANTID_SOURCE} used when generating the Login URL.
	 */
    String TENANTID_SOURCE = "com.zalmeto.auth.tenant.id.source";

    /*
     * Creates an instance of resolver based on tenant id source type
     */	
    ITenantIDResolver getTenantIDResolver(Properties props);
}
