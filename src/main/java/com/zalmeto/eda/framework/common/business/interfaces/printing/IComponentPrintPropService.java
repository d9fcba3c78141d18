package com.zalmeto.eda.framework.common.business.interfaces.printing;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.registry.IComponentService;

import java.util.Properties;

/**
 * Each component type's service reports the print properties it understands.
 */
@ProviderType
public interface IComponentPrintPropService extends IComponentService {

	/**
	 * Answer the properties that this type of component understands.
	 * 
	 * @return
	 */
	public Properties getProperties();
	
}
