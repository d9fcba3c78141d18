/*
 * Holds one UI bean, together with a parent context and the display name, description and icon
 * shown for it.
 */
package com.zalmeto.eda.framework.common.business.interfaces.binding;

import aQute.bnd.annotation.ProviderType;

import javax.swing.Icon;

/**
 * This interfaces Bean Context objects
 * 
 */
@ProviderType
public interface IBeanContext<T extends IUIBean> {

	public T getBean();

	public IBeanContext getParent();

	public IBeanContext<T> deepCopy();

	public String getDisplayName();

	public String getShortDescription();

	public Icon getIcon();

}
