/*
 * String keys under which ServiceMetadataHelper stores and reads entries in a message's
 * service-metadata map; each key pairs with one getter and one setter there.
 */
package com.zalmeto.eda.enterprise.core;

/** Key values for service metadata */
public final class ServiceMetadataKey {
	public static final String SERVICE_CONTEXT_KEY = "serviceContext";
	public static final String SERVICE_ID_KEY = "serviceId";
	public static final String TENANT_ID_KEY = "tenantId";
	public static final String ACCOUNT_ID_KEY = "accountId";
	public static final String USER_ID_KEY = "userId";
	public static final String SECURITY_TOKEN_KEY = "securityToken";
	public static final String STORE_RAW_KEY = "storeRaw";
	public static final String STORE_PARSED_KEY = "storeParsed";
}
