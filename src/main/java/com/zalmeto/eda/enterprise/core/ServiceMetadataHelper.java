/*
 * Typed accessors for the service-metadata entries of a Message, each reading or writing one
 * ServiceMetadataKey key through getServiceMetadata and putServiceMetadata. Getters cast the
 * stored object to the expected type, so a value of another type under a key makes the getter
 * throw ClassCastException. A missing key yields null, except for the two boolean flags.
 * ServiceContextHelper reads and writes the service context through this class.
 */
package com.zalmeto.eda.enterprise.core;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.runtime.common.service.ServiceContext;

public final class ServiceMetadataHelper {
	private ServiceMetadataHelper() {
		// prevent instantiation
	}
	
	public static ServiceContext getServiceContext(Message message) {
		// Returns null when no context has been stored, and
		// ServiceContextHelper.handleServiceContext then creates and stores one.
		return (ServiceContext)message.getServiceMetadata(ServiceMetadataKey.SERVICE_CONTEXT_KEY);
	}
	
	public static void setServiceContext(Message message, ServiceContext serviceContext) {
		message.putServiceMetadata(ServiceMetadataKey.SERVICE_CONTEXT_KEY, serviceContext);
	}
	
	
	public static String getServiceId(Message message) {
		return (String)message.getServiceMetadata(ServiceMetadataKey.SERVICE_ID_KEY);
	}
	
	public static void setServiceId(Message message, String serviceId) {
		message.putServiceMetadata(ServiceMetadataKey.SERVICE_ID_KEY, serviceId);
	}
	
	
	public static String getTenantId(Message message) {
		return (String)message.getServiceMetadata(ServiceMetadataKey.TENANT_ID_KEY);
	}
	
	public static void setTenantId(Message message, String tenantId) {
		message.putServiceMetadata(ServiceMetadataKey.TENANT_ID_KEY, tenantId);
	}
	
	
	public static String getAccountId(Message message) {
		return (String)message.getServiceMetadata(ServiceMetadataKey.ACCOUNT_ID_KEY);
	}
	
	public static void setAccountId(Message message, String accountId) {
		message.putServiceMetadata(ServiceMetadataKey.ACCOUNT_ID_KEY, accountId);
	}
	
	
	public static String getUserId(Message message) {
		return (String)message.getServiceMetadata(ServiceMetadataKey.USER_ID_KEY);
	}
	
	public static void setUserId(Message message, String userId) {
		message.putServiceMetadata(ServiceMetadataKey.USER_ID_KEY, userId);
	}
	
	
	public static byte[] getSecurityToken(Message message) {
		return (byte[])message.getServiceMetadata(ServiceMetadataKey.SECURITY_TOKEN_KEY);
	}
	
	public static void setSecurityToken(Message message, byte[] securityToken) {
		message.putServiceMetadata(ServiceMetadataKey.SECURITY_TOKEN_KEY, securityToken);
	}
	
	
	/**
	 * An absent entry reads as false, so a message that was never flagged reports false instead of
	 * failing on a null unboxing.
	 */
	public static boolean isStoreRaw(Message message) {
		Boolean storeRaw = (Boolean)message.getServiceMetadata(ServiceMetadataKey.STORE_RAW_KEY);
		if (storeRaw != null) {
			return storeRaw;
		}
		return false;
	}
	
	public static void setStoreRaw(Message message, boolean storeRaw) {
		// The primitive is autoboxed to Boolean, which matches the cast in isStoreRaw.
		message.putServiceMetadata(ServiceMetadataKey.STORE_RAW_KEY, storeRaw);
	}
	
	
	/**
	 * Uses the same default as isStoreRaw: no entry means false.
	 */
	public static boolean isStoreParsed(Message message) {
		Boolean storeParsed = (Boolean)message.getServiceMetadata(ServiceMetadataKey.STORE_PARSED_KEY);
		if (storeParsed != null) {
			return storeParsed;
		}
		return false;
	}
	
	public static void setStoreParsed(Message message, boolean storeParsed) {
		message.putServiceMetadata(ServiceMetadataKey.STORE_PARSED_KEY, storeParsed);
	}
}
