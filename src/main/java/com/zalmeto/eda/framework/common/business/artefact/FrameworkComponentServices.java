/*
 * Provides component services: it turns library cards into components by casting, and it answers
 * dependency queries. getDirectDependencies looks up the IComponentDependencies service registered
 * for the root's component type. When both embedded flags are set, getNestedComponents calls it
 * again on each embedded result, so dependencies held inside embedded components are gathered too.
 * Object-graph updates, reflective dependency discovery and proxy loading or unloading are handed
 * to static helpers. The class keeps no state other than its logger.
 */
package com.zalmeto.eda.framework.common.business.artefact;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentAccessor;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentDependencies;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentLibraryCard;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentType;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IFrameworkComponentServices;
import com.zalmeto.eda.framework.common.business.interfaces.registry.FrameworkRegistry;
import com.zalmeto.eda.framework.common.business.interfaces.registry.RegistryException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is a wrapper around the component services implemented within the
 * Framework, currently in the form of the generic component services helper classes
 */
public class FrameworkComponentServices implements IFrameworkComponentServices {
	private static final Logger LOGGER = LoggerFactory.getLogger(FrameworkComponentServices.class);

	@Override
	public IComponent getComponent(IComponentLibraryCard iComponentLibraryCard) {
		return getComponentHelper(iComponentLibraryCard);
	}

	/**
	 * Accepts only an object that already is an IComponent and returns that same object without
	 * converting it. A null card reaches the else branch, and its getClass call throws a
	 * NullPointerException.
	 */
	private <T> IComponent getComponentHelper(T iComponentLibraryCard) {
		if (iComponentLibraryCard instanceof IComponent) {
			return (IComponent) iComponentLibraryCard;
		} else {
			throw new UnsupportedOperationException("Cannot convert " + iComponentLibraryCard.getClass().getName() + " to " + IComponent.class.getName());
		}
	}

	/**
	 * Keeps the input order. The first card that is not an IComponent throws
	 * UnsupportedOperationException, so no partial array is ever returned.
	 */
	@Override
	public IComponent[] getComponents(IComponentLibraryCard[] iComponentLibraryCards) {
		ArrayList<IComponent> ret = new ArrayList<>();

		for (IComponentLibraryCard lc : iComponentLibraryCards) {
			ret.add(getComponent(lc));
		}

		return ret.toArray(new IComponent[ret.size()]);
	}

	@Override
	public Set<IComponent> getComponents(Set<? super IComponent> iComponentLibraryCards) {
		return getComponentsHelper(iComponentLibraryCards);
	}

	/**
	 * Elements are cast directly here, so a non-IComponent element throws ClassCastException
	 * rather than UnsupportedOperationException. Components that are equal collapse into one entry
	 * of the HashSet.
	 */
	private <T> Set<IComponent> getComponentsHelper(Set<T> iComponentLibraryCards) {
		Set<IComponent> iComponents = new HashSet<>();

		for (T iclc : iComponentLibraryCards) {
			IComponent ic = (IComponent) iclc;
			iComponents.add(ic);
		}

		return iComponents;
	}

	@Override
	public void updateObjectGraph(IComponent rootComponent, IComponent[] updatedComponents) {
		UpdateComponentReferences.updateObjectGraph(rootComponent, updatedComponents);	
	}

	@Override
	public void updateObjectGraph(IComponent rootComponent, IComponentAccessor updatedComponent) {
		UpdateComponentReferences.updateObjectGraph(rootComponent, updatedComponent);	
	}

	/**
	 * Passes includeEmbeddedDependencies as false, so only the first level reported by the service
	 * is returned.
	 */
	@Override
	public Collection<IComponent> getDirectDependencies(IComponent rootComponent, boolean includeEmbedded) {
		return getDirectDependencies(rootComponent, includeEmbedded, false);
	}
	
	@Override
	public Collection<IComponent> getDirectDependencies(IComponent rootComponent, boolean includeEmbedded, boolean includeEmbeddedDependencies) {
		// A HashSet lets a component reached both directly and through nesting appear only once. A
		// null root, a missing service or a null answer all yield an empty set.
		final Collection<IComponent> ret = new HashSet<>();
		if (null != rootComponent) {
			final IComponentType type = rootComponent.getComponentType();
			IComponentDependencies cd;
			try {
				// The service is chosen by component type. A RegistryException is logged at debug
				// level below and gives an empty result instead of an error.
				cd = FrameworkRegistry.instance().getComponentService(type, IComponentDependencies.class);
				if( cd != null) {
					final IComponent[] c = cd.getDirectDependencies(rootComponent, includeEmbedded);
					if (null != c) {
						ret.addAll(Arrays.asList(c));
						// Example: the root has direct dependencies {A, E}, E is embedded, and E
						// depends on {B}. With both flags true the result is {A, E, B}. With
						// either flag false it is {A, E}.
						ret.addAll(getNestedComponents(c, includeEmbedded, includeEmbeddedDependencies));
					} 
				} 
			} catch (RegistryException ex) {
				LOGGER.debug("Component Service is not available", ex);
			}

		}

		return ret;
	}

	/**
	 * Add the embedded nested components direct dependencies recursively 
	 * to the embedded detected via its component service (ie direct getDirectDependencies call)
	 * Used to ensure that dependencies within nested embedded components (including collections) 
	 * get processed.
	 * 
	 * @param c - the array of components to be nested
	 * @param includeEmbedded - include base embedded components
	 * @param includeEmbeddedDependencies - include embedded NESTED dependencies
	 * @return - the collection of embedded dependencies nested within component arrays
	 */
	private Collection<IComponent> getNestedComponents(IComponent[] c, boolean includeEmbedded, boolean includeEmbeddedDependencies) {
		final Collection<IComponent> ret = new HashSet<>();
		// Both flags must be true. Otherwise this returns an empty set and nothing below the first
		// level is added.
		if( (includeEmbedded) && (includeEmbeddedDependencies)) {
			for (final IComponent iComponent : c) {
				if (iComponent.isEmbedded()) {
					// We get a recursive set of embedded components
					final Collection<IComponent> collection = getDirectDependencies(iComponent, true, true);
					ret.addAll(collection);
				}
			}
		}
		return ret;
	}

	@Override
	public Collection<IComponent> getAutoDirectDependencies(IComponent rootComponent, boolean includeEmbedded) {
		// Finds dependencies by reflecting over annotated fields instead of asking the registry
		// service, and has no option to expand nested embedded dependencies.
		return GetComponentDirectDependencies.getDependencies(rootComponent, includeEmbedded);
	}

	@Override
	public void unloadProxyReferences(IComponent component) {
		// Both proxy methods walk the component's whole reachable field graph. They differ only in
		// the direction the visitor is given.
		ProxyLoadStateVisitor.unload(component);
	}

	@Override
	public void loadProxyReferences(IComponent component) {
		ProxyLoadStateVisitor.load(component);
	}
}
