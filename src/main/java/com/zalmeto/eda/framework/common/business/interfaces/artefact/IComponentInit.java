package com.zalmeto.eda.framework.common.business.interfaces.artefact;

import aQute.bnd.annotation.ConsumerType;

import com.zalmeto.eda.framework.common.business.interfaces.registry.IComponentService;

/**
 * Some component types require custom initialisation after instantiation via a factory. This is implemented via this
 * service interface and registered as a service.
 *
 */
@ConsumerType
public interface IComponentInit extends IComponentService {
	/**
	 * Initialise a component after creation
	 *
	 * @param component
	 * @param componentType
	 */
	public void postCreationInit(IComponent component, String componentType);
}
