package com.zalmeto.eda.component.logicaldatamodel.business.interfaces;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.business.interfaces.registry.IComponentService;

/**
 * This methods are used to retrieve component information.
 */
public interface ICharacteristicService extends IComponentService {

	/**
	 * Returns a list of input characteristics for the component
	 *
	 * @param component The component for which the input characteristics list is needed
	 * @return The input characteristics list
	 */
	ICharacteristic[] getInputCharacteristics(IComponent component);

	/**
	 * Returns a list of output characteristics for the component
	 *
	 * @param component The component for which the output characteristics list is needed
	 * @return The output characteristics list
	 */
	ICharacteristic[] getResultCharacteristics(IComponent component);
}
