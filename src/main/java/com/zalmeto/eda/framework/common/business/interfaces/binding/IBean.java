package com.zalmeto.eda.framework.common.business.interfaces.binding;

import aQute.bnd.annotation.ProviderType;

import java.io.Serializable;

/**
 * This interfaces any Beans that are used for the framework
 * 
 */
@ProviderType
public interface IBean<T extends IBean> extends Serializable, IUIBean<T> {

	/**
	 * Copy the details from the bean passed in.
	 * 
	 * @param other
	 *            The bean should be of the correct type.
	 * @param withID
	 *            if true then id will be copied across as well.
	 */
	public void copyFrom(T other, boolean withID);

	/**
	 * Construct a new instance of this bean, please use the factory to make new
	 * instances of beans.
	 * 
	 * @return a new bean of the correct type.
	 */
	public T construct();

	/**
	 * Generate a complete copy of the bean, subclasses must implement this.
	 * 
	 * @return a new bean of the correct type.
	 */
	@Override
	public T deepCopy();

}
