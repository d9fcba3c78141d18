package com.zalmeto.eda.framework.common.business.interfaces.artefact;

import aQute.bnd.annotation.ProviderType;

/**
 * Allows controllers to 'wrap' a project, or componnent in a transparent, swappable stub<br>
 * <br>
 * This allows client controllers needing depenendcy context to be informed. And the caller to behave the same regardless
 * of if a Project/Component object is loaded, or not.
 *
 */
@ProviderType
public interface IComponentAccessor {

	/**
	 * returns the wrapped project/component, or null if the components has not been loaded.
	 *
	 * @return the wrapped component, or null
	 */
	public IComponent getComponent();

	/**
	 * returns the wrapped projects objectID
	 *
	 * @return the wrapped object ID
	 */
	public String getComponentId();

	/**
	 * Marks the given component as unloaded.
	 *
	 * @param component
	 */
	public void setComponentUnloaded(IComponent component);
}
