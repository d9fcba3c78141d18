package com.zalmeto.eda.framework.common.business.interfaces.artefact;

import aQute.bnd.annotation.ConsumerType;

import com.zalmeto.eda.framework.common.business.interfaces.registry.IComponentService;
import com.zalmeto.eda.framework.common.business.interfaces.validation.IValidationError;

import java.util.List;

/**
 * Interface for the component validator
 *
 */
@ConsumerType
public interface IComponentClientValidator extends IComponentService {
	/**
	 * Perform any custom component validation rules defined in components. Errors and warnings (validation issues) can be
	 * added to the passed in list <code>errors</code>
	 *
	 * @param errors
	 *          required, must not be null
	 * @return true if object is valid otherwise false.
	 */
	public boolean validate(IComponent component, List<IValidationError> errors);
}
