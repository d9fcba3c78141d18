/*
 * Mutable holder that pairs a user's current security token with string-valued user properties.
 * Properties are added through the UserProperties enum but stored under the constant's name, so
 * readers of getUserProperties see plain string keys. The token and the property map are
 * independent, and neither is checked against the other.
 */
package com.zalmeto.eda.security.auth.api.implementation;

import com.zalmeto.eda.security.auth.api.interfaces.ILightSecurityToken;
import com.zalmeto.eda.security.auth.api.interfaces.IUserToken;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the current {@link LightSecurityToken} and other properties of the current user.
 *
 */
public class UserToken implements IUserToken
{
	///////////////////////////////////////////////////////////////////////////
	// Fields
	///////////////////////////////////////////////////////////////////////////

	/**
	 * Generated serial version UID.
	 */
	private static final long serialVersionUID = 4632570706716722576L;

	/**
	 * The {@link LightSecurityToken}.
	 */
	private ILightSecurityToken lightSecurityToken;

	/**
	 * Map of user-level properties.
	 */
	private final Map<String, String> properties;

	///////////////////////////////////////////////////////////////////////////
	// Constructors
	///////////////////////////////////////////////////////////////////////////

	/**
	 * Default constructor.
	 */
	public UserToken()
	{
		// Created once and never replaced; all later changes mutate this same map.
		properties = new HashMap<String, String>();
	}

	///////////////////////////////////////////////////////////////////////////
	// Methods
	///////////////////////////////////////////////////////////////////////////

	/**
	 * @see com.zalmeto.eda.security.auth.api.interfaces.IUserToken#getUserProperties()
	 */
	@Override
	public Map<String, String> getUserProperties()
	{
		// Returns the live internal map, not a copy, so caller edits change this token's
		// properties directly.
		return properties;
	}

	/**
	 * @see com.zalmeto.eda.security.auth.api.interfaces.IUserToken#getLightSecurityToken()
	 */
	public ILightSecurityToken getLightSecurityToken()
	{
		// Null until setLightSecurityToken has been called.
		return lightSecurityToken;
	}

	/**
	 * @see com.zalmeto.eda.security.auth.api.interfaces.IUserToken#setLightSecurityToken(com.zalmeto.eda.security.auth.api.interfaces.ILightSecurityToken)
	 */
	public void setLightSecurityToken(ILightSecurityToken lightSecurityToken)
	{
		this.lightSecurityToken = lightSecurityToken;
	}

	/**
	 * @see com.zalmeto.eda.security.auth.api.interfaces.IUserToken#addProperty(com.zalmeto.eda.security.auth.api.interfaces.IUserToken.UserProperties,
	 *      java.lang.String)
	 */
	public void addProperty(UserProperties propetyKey, String propertyValue)
	{
		// The key is the constant's name(); for example, a constant FOO is stored as "FOO". Adding
		// the same constant again replaces its previous value.
		properties.put(propetyKey.name(), propertyValue);
	}
}
