/*
 * Mutable holder of an SSO token, tenant id, user id and a map of response attributes, with
 * getters that override ISSOData and plain setters.
 */
package com.zalmeto.eda.security.auth.api.implementation;

import com.zalmeto.eda.security.auth.api.interfaces.ISSOData;

import java.util.HashMap;
import java.util.Map;

/**
 * The SSO data of one user: token, tenant, user id and the attributes of the SSO response.
 */
public class UserSSOData implements ISSOData
{
	private static final long serialVersionUID = 1L;

	private String authToken;
	private String tenantId;
	private String userId;
	/**
	 * Starts as an empty HashMap; the getter returns this live map and the setter replaces it by
	 * reference, so it may also become null.
	 */
	private Map<String, String> responseData = new HashMap<String, String>();

	@Override
	public String getAuthToken()
	{
		return authToken;
	}

	public void setAuthToken(String authToken)
	{
		this.authToken = authToken;
	}

	@Override
	public String getTenantId()
	{
		return tenantId;
	}

	public void setTenantId(String tenantId)
	{
		this.tenantId = tenantId;
	}

	@Override
	public String getUserId()
	{
		return userId;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	@Override
	public Map<String, String> getResponseData()
	{
		return responseData;
	}

	public void setResponseData(Map<String, String> responseData)
	{
		this.responseData = responseData;
	}
}
