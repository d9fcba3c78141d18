/*
 * Wraps another adapter and memoizes its result inside the token itself. For a LightSecurityToken,
 * it first searches that token's adaption cache for an object matching the delegate's target class
 * and returns it on a hit. On a miss, it asks the delegate and stores the result in the same
 * token's cache. Tokens of any other ILightSecurityToken type go to the delegate on every call,
 * and nothing is cached for them.
 */
package com.zalmeto.eda.security.auth.api.implementation;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.security.auth.api.exception.EDASecurityException;
import com.zalmeto.eda.security.auth.api.interfaces.ILightSecurityToken;
import com.zalmeto.eda.security.auth.api.interfaces.ILightSecurityTokenAdapter;

/**
 * {@link ILightSecurityToken} adapter that caches adaption target objects in
 * the {@link ILightSecurityToken} itself.
 *
 */
@ProviderType
public class CachingLightSecurityTokenAdapter<T> implements ILightSecurityTokenAdapter<T>
{
	/**
	 * Does the actual adaption and also supplies the target class used as the cache key.
	 */
	private ILightSecurityTokenAdapter<T> delegateAdapter;

	/**
	 * Constructor of caching adapter.
	 *
	 * @param delegateAdapter Adapter implementation to wrap.
	 */
	public CachingLightSecurityTokenAdapter(ILightSecurityTokenAdapter delegateAdapter)
	{
		this.delegateAdapter = delegateAdapter;
	}

	/**
	 * @see com.zalmeto.eda.security.auth.api.interfaces.ILightSecurityTokenAdapter#adaptLightSecurityToken(com.zalmeto.eda.security.auth.api.interfaces.ILightSecurityToken)
	 */
	public T adaptLightSecurityToken(ILightSecurityToken token) throws EDASecurityException
	{
		T adaptToObject;

		// Check cache.
		if (token instanceof LightSecurityToken)
		{
			LightSecurityToken lightSecurityToken = (LightSecurityToken)token;
			// The lookup matches with isAssignableFrom, so an object cached under a subtype, such
			// as one seeded by the token's constructor, answers a request for its supertype or
			// interface.
			adaptToObject = lightSecurityToken.getCachedAdaptedToObject(getAdaptToClass());

			if (adaptToObject != null)
			{
				return adaptToObject;
			}
		}

		// Adapt to new object.
		adaptToObject = delegateAdapter.adaptLightSecurityToken(token);

		// Cache result.
		if (token instanceof LightSecurityToken)
		{
			LightSecurityToken lightSecurityToken = (LightSecurityToken)token;
			// cacheAdaptToObject throws IllegalArgumentException if the delegate's result is not
			// an instance of the target class.
			lightSecurityToken.cacheAdaptToObject(getAdaptToClass(), adaptToObject);
		}

		return adaptToObject;
	}

	/**
	 * @see com.zalmeto.eda.security.auth.api.interfaces.ILightSecurityTokenAdapter#getAdaptToClass()
	 */
	public Class<T> getAdaptToClass()
	{
		// The cache is read and written under this same class, so stored entries line up with
		// later lookups.
		return delegateAdapter.getAdaptToClass();
	}
}
