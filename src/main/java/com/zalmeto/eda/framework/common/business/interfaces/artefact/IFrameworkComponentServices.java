package com.zalmeto.eda.framework.common.business.interfaces.artefact;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.service.interfaces.IFrameworkService;

import java.util.Collection;
import java.util.Set;

/**
 * Framework services for the components
 *
 */
@ProviderType
public interface IFrameworkComponentServices extends IFrameworkService {

	/**
	 * Loads a component card using its lib card
	 *
	 * @param libCard
	 *          the library card
	 * @return the component
	 */
	public IComponent getComponent(IComponentLibraryCard libCard);

	/**
	 * Loads a list of component cards for a given list
	 *
	 * @param libCards
	 *          list of library cards to load
	 * @return the components
	 */
	public IComponent[] getComponents(IComponentLibraryCard[] libCards);

	/**
	 * Loads a set of component cards for a given set of components
	 *
	 * @param libCards
	 *          list of library cards to load
	 * @return the components
	 */
	public Set<IComponent> getComponents(Set<? super IComponent> libCards);

	/**
	 * Allows dependency creation code to 'badge' object reference state during dependency traversal, therefore removing
	 * circular dependency during traversal.
	 *
	 * @param src
	 * @param dst
	 */
	public void updateObjectGraph(IComponent src, IComponent[] dst);

	/**
	 * Registers the component provided by the accessor with the object graph.
	 *
	 * @param src
	 * @param componentAccessor
	 */
	public void updateObjectGraph(IComponent src, IComponentAccessor componentAccessor);

	/**
	 * Obtain a list of the dependencies for a given component (one level, or direct hop, NOT a traversal!) <br>
	 * <br>
	 * It is unlikely that a component will ever attempt to invoke this method (it might). It will typically be called from a
	 * component-specific dependencies service, for the component. NOTE: optimise as much as possible, no further checking of
	 * embedded components should be performed<br>
	 * <br>
	 *
	 * @param component
	 *          the component to process
	 * @param includeEmbedded
	 * @return list of dependencies, potentially null.
	 */
	public Collection<IComponent> getDirectDependencies(IComponent component, boolean includeEmbedded);

	/**
	 * @param component
	 * @param includeEmbedded
	 * @param getProxy
	 *          in the case the concrete object hasn't been loaded, return a proxy object instead of null. Changes made to
	 *          this proxy object will get reflected on the 'real' object in time.
	 * @return list of dependencies
	 */
	public Collection<IComponent> getDirectDependencies(IComponent component, boolean includeEmbedded, boolean getProxy);

	/**
	 * Obtain a list of the dependencies for a given component (one level, or direct hop, NOT a traversal!) <br>
	 * <br>
	 * It is unlikely that a component will ever attempt to invoke this method (it might). It will typically be called from a
	 * component-specific dependencies service, for the component. NOTE: optimise as much as possible, no further checking of
	 * embedded components should be performed<br>
	 * <br>
	 * NO CYCLE DETECTION! <br>
	 *
	 * @param component
	 *          the component to process
	 * @param includeEmbedded
	 * @return list of dependencies, potentially null.
	 */
	public Collection<IComponent> getAutoDirectDependencies(IComponent component, boolean includeEmbedded);

	/**
	 * Transform any object graph references from components to proxy objects<br>
	 * <br>
	 * @param src to process
	 */
	public void unloadProxyReferences(IComponent src);

	/**
	 * Transform any object graph references from proxy objects to components<br>
	 * <br>
	 * @param src to process
	 */
	public void loadProxyReferences(IComponent src);
}
