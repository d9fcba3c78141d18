package com.zalmeto.eda.framework.common.business.interfaces.artefact;

import aQute.bnd.annotation.ConsumerType;

import com.zalmeto.eda.framework.common.business.interfaces.registry.IComponentService;

/**
 * Interface that component factories must implement The factories will create business objects (non-render) specific to
 * their component types
 */
@ConsumerType
public interface IComponentFactory extends IComponentService {
	/**
	 * Create a new, empty component
	 *
	 * @return new component instance
	 */
	public IComponent makeComponent();

	/**
	 * Create a new, empty component (of that type)
	 *
	 * @param parentComponent
	 * @return new component instance
	 */
	public IComponent makeComponent(IComponent parentComponent);

	/**
	 * Create a new, empty component embedded in the given parent. Components built through
	 * AbstractComponent's parent constructor take the parent's root only when the parent itself is
	 * flagged embedded.
	 */
	public IComponent makeEmbeddedComponent(IComponent parentComponent);

	/**
	 * Create a new, empty component type
	 *
	 * @return new component type instance
	 */
	public IComponentType makeComponentType();

	/**
	 * Return a reference to the actual class that is being managed (for registry look up).
	 *
	 * @return the java class type
	 */
	public Class getComponentClass();

	/**
	 * Return the interfaces implemented by the component so that automatic validation can occur
	 *
	 * @return the interfaces implemented by the component.
	 */
	public Class[] getComponentInterfaces();

	/**
	 * Method to create a copy for a given type<br>
	 * Ensured to return a non-null value<br>
	 *
	 * @param original
	 *          component
	 *
	 * @return copied component for given type
	 */
	public IComponent makeComponentCopy(IComponent original);
}
