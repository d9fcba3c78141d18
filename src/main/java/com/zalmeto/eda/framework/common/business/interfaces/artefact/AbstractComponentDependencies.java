package com.zalmeto.eda.framework.common.business.interfaces.artefact;

import com.zalmeto.eda.framework.common.business.interfaces.registry.FrameworkRegistry;

import java.util.Collection;

/**
 * Base implementation of <code>IComponentDependencies</code>, if you wish to use the service mechanism for
 * dependencies, your class should inherit from this.
 *
 */
public abstract class AbstractComponentDependencies implements IComponentDependencies {
	@Override
	public IComponent[] getDirectDependencies(IComponent component, boolean includeEmbedded) {
		// The service is looked up on every call. The array is sized to the returned collection,
		// and the framework lookup does no cycle detection.
		IFrameworkComponentServices fcs = FrameworkRegistry.instance().getFrameworkService(IFrameworkComponentServices.class);

		Collection<IComponent> ret = fcs.getAutoDirectDependencies(component, includeEmbedded);

		return ret.toArray(new IComponent[ret.size()]);
	}
}
