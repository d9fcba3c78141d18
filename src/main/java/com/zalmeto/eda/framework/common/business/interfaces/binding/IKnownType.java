package com.zalmeto.eda.framework.common.business.interfaces.binding;

/**
 * 
 * This interface provides a mechanism for abstracted definition of component
 * implementations.
 * <p>
 * Any code that makes use of components should not directly instantiatie those
 * components. Rather, they should use the factory returned
 * {@link #getInterface()} method to create components.
 * <p>
 * This allows more flexibility in component implementation and the ability to
 * create alternate versions for unit testing.
 */
public interface IKnownType<T extends IUIBean> {

	/**
	 * Returns the interface type T rather than the implementing class, so callers depend only on
	 * the abstraction.
	 */
	public Class<T> getInterface();

}
