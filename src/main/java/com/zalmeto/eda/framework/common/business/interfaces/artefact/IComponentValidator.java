package com.zalmeto.eda.framework.common.business.interfaces.artefact;

import aQute.bnd.annotation.ConsumerType;

import com.zalmeto.eda.framework.common.business.interfaces.registry.IComponentService;
import com.zalmeto.eda.framework.common.business.interfaces.validation.IValidationError;
import com.zalmeto.eda.framework.common.business.interfaces.validation.ValidationContext;
import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ErrorCode;

import java.util.List;

/**
 * Interface for the component validator
 *
 */
@ConsumerType
public interface IComponentValidator extends IComponentService {
	/**
	 * Perform any custom component validation rules defined in components. Errors and warnings (validation issues) can be
	 * added to the passed in list <code>errors</code>
	 *
	 * @param errors
	 *          required, must not be null
	 * @return true if object is valid otherwise false.
	 */
	public boolean validate(IComponent component, List<IValidationError> errors);

	/**
	 * Validation with a context that lets the caller signal where the validation was performed from, i.e. support or
	 * controller.
	 *
	 * @param component
	 * @param errors
	 * @param validatorContext
	 * @return true if object is valid otherwise false.
	 */

	public boolean validate(IComponent component, List<IValidationError> errors, ValidationContext validatorContext);

	/**
	 * If the returned value is non-null it represents the failure of the validation. If null, no validation failure
	 * occurred.
	 *
	 */
	public ErrorCode validateComponentName(String name);
}
