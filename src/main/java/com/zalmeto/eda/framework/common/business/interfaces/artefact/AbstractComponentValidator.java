package com.zalmeto.eda.framework.common.business.interfaces.artefact;

import com.zalmeto.eda.framework.common.business.interfaces.exceptions.FrameworkErrorCode;
import com.zalmeto.eda.framework.common.business.interfaces.validation.IValidationError;
import com.zalmeto.eda.framework.common.business.interfaces.validation.Severity;
import com.zalmeto.eda.framework.common.business.interfaces.validation.ValidationContext;
import com.zalmeto.eda.framework.common.business.interfaces.validation.ValidationError;
import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ErrorCode;

import java.util.List;

/**
 * Base implementation of <code>IComponentValidator</code>, if you wish to use the service mechanism for
 * component validation, your class should inherit from this.
 *
 */
public abstract class AbstractComponentValidator implements IComponentValidator {
	/**
	 * Rejected in deployable names: backslash, slash, colon, asterisk, question mark, double
	 * quote, angle brackets and pipe.
	 */
	private static final String FS_INVALID_CHARACTERS = "\\/:*?\"<>|";

	@Override
	public boolean validate(IComponent component, List<IValidationError> errors, ValidationContext validatorContext) {
		// The validation context is ignored here; subclasses decide the result through the
		// two-argument form.
		return validate(component, errors);
	}

	/**
	 * Checks that the component name is set and contains no '.' character; an error is added when it does.
	 *
	 * @param component
	 * @param errors
	 * @return true if object is valid otherwise false.
	 *
	 */
	public boolean validateComponentName(IComponent component, List<IValidationError> errors) {
		// A null or empty name is invalid but adds no error. A null errors list is allowed and
		// only suppresses reporting.
		boolean valididity = false;

		String componentName = component.getName();

		if (componentName != null && !componentName.isEmpty()) {

			valididity = componentName.indexOf('.') < 0;

			if (!valididity && errors != null) {
				ErrorCode errorCode = new ErrorCode(ErrorCode.ExceptionType.BUSINESS, ErrorCode.EnvironmentType.BACKEND,
						FrameworkErrorCode.COMPONENT_ABBREV, "00108");

				errors.add(new ValidationError(Severity.ERROR, errorCode, new String[] { component.getName() }));
			}
		}

		return valididity;
	}

	/**
	 * Checks that the name contains none of the characters that are invalid in file names. Whitespace is not rejected.
	 *
	 * @param candidateName
	 * @return the error code if the name is invalid, otherwise null
	 */
	public static ErrorCode validateDeployableComponentName(String candidateName) {
		// The name must not be null. An empty name passes, and the first invalid character found
		// stops the scan with a single error code.
		for (int idx = 0; idx < candidateName.length(); idx++) {

			if (FS_INVALID_CHARACTERS.indexOf(candidateName.charAt(idx)) != -1) {
				return new ErrorCode(ErrorCode.ExceptionType.BUSINESS, ErrorCode.EnvironmentType.BACKEND,
						FrameworkErrorCode.COMPONENT_ABBREV, "00110");
			}
		}

		return null;
	}

	@Override
	public ErrorCode validateComponentName(String name) {
		// By default every name is accepted.
		return null;
	}
}
