package com.zalmeto.eda.framework.common.business.interfaces.artefact;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.registry.IComponentService;

/**
 * Interface that components may implement, to allow them to respond to changes in the status of components they depend
 * on. This is used by controllers for dependency handling.
 *
 */
@ProviderType
public interface IComponentRefreshService extends IComponentService {
	/**
	 * Allows a component to respond to an externally-generated refresh request for a specific dependent component. Not used
	 * for embedded components.
	 *
	 * @param component
	 *          dependent component to refresh (if necessary)
	 */
	public void componentRefresh(IComponent component);
}
