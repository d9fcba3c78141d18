package com.zalmeto.eda.framework.common.business.interfaces.comparison;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.business.interfaces.registry.IComponentService;

/**
 * The class is used to compare components details. If this API is used, the
 * objects will be compared and the results logged. An exception will be thrown
 * if there are differences in the objects.
 * 
 */
@ProviderType
public interface IComponentComparison extends IComponentService {

	/**
	 * Per the type's contract, differences are logged and an exception is thrown, so a normal
	 * return means a match.
	 */
	public void compareComponents(IComponent sourceComponent,
			IComponent targetComponent);

	public void compareComponents(Object sourceObject, Object targetObject);

}
