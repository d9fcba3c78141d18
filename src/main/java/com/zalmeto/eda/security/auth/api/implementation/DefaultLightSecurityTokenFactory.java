/*
 * Supplies one process-wide LightSecurityTokenFactory that builds LightSecurityToken instances.
 * The no-argument method yields an UNAUTHENTICATED token. The other two yield AUTHENTICATED tokens
 * whose adaption cache is seeded with the given objects, keyed by their runtime class.
 */
package com.zalmeto.eda.security.auth.api.implementation;

import aQute.bnd.annotation.ProviderType;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@ProviderType
public final class DefaultLightSecurityTokenFactory implements LightSecurityTokenFactory
{
	private static AtomicReference<LightSecurityTokenFactory> instanceReference = new AtomicReference<LightSecurityTokenFactory>();

	/**
	 * Private, so getInstance is the only way to obtain an instance.
	 */
	private DefaultLightSecurityTokenFactory()
	{

	}

	/**
	 * @return the shared factory instance
	 */
	public static LightSecurityTokenFactory getInstance()
	{
		/*
		 * The shared instance is created lazily on first use.
		 */
		if (instanceReference.get() == null)
		{
			// If several threads race here, compareAndSet keeps only the first instance and the
			// others are discarded. The following get therefore returns the same object to every
			// caller.
			instanceReference.compareAndSet(null, new DefaultLightSecurityTokenFactory());
		}

		return instanceReference.get();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.zalmeto.eda.security.auth.api.implementation.LightSecurityTokenFactory#createLightSecurityToken()
	 */
	public LightSecurityToken createLightSecurityToken()
	{
		return new LightSecurityToken();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.zalmeto.eda.security.auth.api.implementation.LightSecurityTokenFactory#createLightSecurityToken(java.lang.Object)
	 */
	public LightSecurityToken createLightSecurityToken(Object underlyingObject)
	{
		return new LightSecurityToken(underlyingObject);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.zalmeto.eda.security.auth.api.implementation.LightSecurityTokenFactory#createLightSecurityToken(java.util.List)
	 */
	public LightSecurityToken createLightSecurityToken(List<Object> underlyingObjects)
	{
		// List entries with the same runtime class overwrite one another in the token's cache, so
		// the last one wins.
		return new LightSecurityToken(underlyingObjects);
	}
}
