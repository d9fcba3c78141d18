package com.zalmeto.eda.framework.common.business.interfaces.monitoring;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.service.interfaces.IFrameworkService;

import java.util.Optional;

/**
 * IMonitorableCharacteristicsService offers functionality to provide access to a monitorable settings of component.
 */
public interface IMonitorableCharacteristicsService extends IFrameworkService {
	
	/**
	 * Given an IComponent will produce an IMonitorableComponent to allow for interrogation  of
	 * monitorable inputs and outputs.
	 *
	 * @param comp - Component concrete.
	 * @return the IMonitorableComponent, if any
	 */
	Optional<IMonitorableComponent> getMonitorableComponent(IComponent comp);
}
