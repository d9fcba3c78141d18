package com.zalmeto.eda.framework.common.business.interfaces.artefact;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.service.interfaces.IFrameworkService;

/**
 * Framework services for solutions deployment
 *
 */
@ProviderType
public interface IFrameworkTemplateServices extends IFrameworkService {
	/**
	 * Obtain a component representation in the form of a byte[] stream
	 *
	 * @param component
	 *          to be loaded
	 * @return byte array that represents the object
	 */
	public byte[] getTemplateData(IComponent component);
}
