package com.zalmeto.eda.framework.common.business.interfaces.monitoring;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;

/**
 * Provides a way to determine if a component is monitorable
 */
public interface IMonitorableComponentValidator {
	/**
	 * Can a list of monitorable components be produced from this component.
	 * @param comp this component
	 * @return true if there one or more monitorable components else false
	 * @see IMonitorableComponent
	 */
	boolean canMonitor(IComponent comp);
	
}
