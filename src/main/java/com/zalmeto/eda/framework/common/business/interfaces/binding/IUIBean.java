package com.zalmeto.eda.framework.common.business.interfaces.binding;

import aQute.bnd.annotation.ProviderType;

import java.beans.PropertyChangeListener;
import java.io.Serializable;

/**
 * Interface implemented by model classes that are used in the presentation and
 * application layer and managed by a beans context.
 * 
 */
@ProviderType
public interface IUIBean<T extends IUIBean> extends Serializable, IKnownType<T> {

	/**
	 * Implementors must allow for deep clone of this instance. This instance
	 * must be assumed to have a type matching its implementation class.
	 */
	public T deepCopy();

	/**
	 * Named overload: following java.beans conventions, the listener hears only changes to
	 * propertyName.
	 */
	public void addPropertyChangeListener(String propertyName, PropertyChangeListener l);

	public void removePropertyChangeListener(String propertyName, PropertyChangeListener l);

	/**
	 * Unnamed overload: the listener hears every property; remove it with the unnamed remove.
	 */
	public void addPropertyChangeListener(PropertyChangeListener l);

	public void removePropertyChangeListener(PropertyChangeListener l);
}
