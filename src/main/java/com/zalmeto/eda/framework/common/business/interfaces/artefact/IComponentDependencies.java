package com.zalmeto.eda.framework.common.business.interfaces.artefact;

import aQute.bnd.annotation.ConsumerType;

import com.zalmeto.eda.framework.common.business.interfaces.registry.IComponentService;

/**
 * Interface for the component dependencies services.
 *
 * Services implementing this interface will be able to provide a list of dependencies for specific components. Components
 * that wish to make use of this facility will provide and register their own implementation of this interface, and must
 * inform the framework when their dependencies have changed.
 *
 */
@ConsumerType
public interface IComponentDependencies extends IComponentService {
	/**
	 * The use of the term <p><b>direct</b> dependencies is to indicate one hop only, and should not include indirect
	 * jumps through the dependency graph.</p>
	 * <p>
	 * Obtain a list of the dependancies for a given component (one level, or direct hop) <br>
	 * <br>
	 * NOTE: ensure that adding embedded components does not result in endless recursion.
	 * </p>
	 *
	 * @param component
	 *          the component to process
	 * @param includeEmbedded
	 * @return list of dependencies, should never be null.
	 */
	public IComponent[] getDirectDependencies(IComponent component, boolean includeEmbedded);
}
