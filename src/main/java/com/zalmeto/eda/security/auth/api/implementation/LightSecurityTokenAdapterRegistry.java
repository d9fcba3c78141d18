package com.zalmeto.eda.security.auth.api.implementation;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.security.auth.api.interfaces.ILightSecurityTokenAdapter;
import com.zalmeto.eda.security.auth.api.interfaces.ILightSecurityTokenAdapterRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of simple adapter registry.
 */
@ProviderType
public class LightSecurityTokenAdapterRegistry implements ILightSecurityTokenAdapterRegistry
{
	/**
	 * Order matters, because getAdapter returns the first matching adapter.
	 */
	List<ILightSecurityTokenAdapter<?>> lightSecurityTokenAdapters = new ArrayList<ILightSecurityTokenAdapter<?>>();

	/**
	 * @param lightSecurityTokenAdapters
	 *            Light security token adapters to set.
	 */
	public void setLightSecurityTokenAdapters(List<ILightSecurityTokenAdapter<?>> lightSecurityTokenAdapters)
	{
		// The caller's list is kept by reference, and later adds go into that same list.
		this.lightSecurityTokenAdapters = lightSecurityTokenAdapters;
	}

	/**
	 * Add adapter.
	 *
	 * @param lightSecurityTokenAdapter
	 *            Adapter to add to the registry
	 */
	public void addLightSecurityTokenAdaptor(ILightSecurityTokenAdapter<?> lightSecurityTokenAdapter)
	{
		this.lightSecurityTokenAdapters.add(lightSecurityTokenAdapter);
	}

	/**
	 * @param adaptTo
	 *            Class to adapt to.
	 * @param <T>
	 *            Actual type of the class parameter
	 * @return Requested adapter if exists, else null.
	 */
	@SuppressWarnings("unchecked")
	public <T> ILightSecurityTokenAdapter<T> getAdapter(Class<T> adaptTo)
	{
		for (ILightSecurityTokenAdapter<?> adapter : this.lightSecurityTokenAdapters)
		{
			// Matches an adapter whose target class is adaptTo or a subtype of it. For example, a
			// request for Object.class returns the first adapter in the list.
			if (adaptTo.isAssignableFrom(adapter.getAdaptToClass()))
			{
				return (ILightSecurityTokenAdapter<T>) adapter;
			}
		}

		return null;
	}
}
