package com.zalmeto.eda.component.logicaldatamodel.business.validation;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.LDMConstant;
import com.zalmeto.eda.framework.common.business.interfaces.validation.IValidationError;
import com.zalmeto.eda.framework.common.business.interfaces.validation.ListValidationError;
import com.zalmeto.eda.framework.common.business.interfaces.validation.Severity;
import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ComponentAbbrev;
import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ErrorCode;

import java.util.List;

/**
 * Static helpers that append validation entries to a caller-supplied list. Every entry is a
 * BUSINESS error in the EDITOR environment. The class is abstract, so it cannot be instantiated.
 */
@ProviderType
public abstract class LDMValidationHelper {
	/**
	 * Adds validation errors where no object id is required.
	 * 
	 * @param position
	 *            represents the order number of the property being validated
	 * @param propertyName
	 *            this is the name of the property being validated
	 * @param code
	 *            code value that will allow retrieval of the correct message
	 * @param errors
	 *            list of errors to collect current errors
	 * @param args
	 *            parameters for message creation
	 */
	public static void addError(final int position, final String propertyName, final String code, final List<IValidationError> errors,
			final String... args) {

		// Attributed to LOGICAL_DATA_MODEL, matching the one-component LDMValidationException
		// constructor.
		ErrorCode errorCode = new ErrorCode(ErrorCode.ExceptionType.BUSINESS, ErrorCode.EnvironmentType.EDITOR,
				LDMConstant.LOGICAL_DATA_MODEL, code);

		errors.add(new ListValidationError(Severity.ERROR, errorCode, position, propertyName, args));
	}

	/**
	 * Adds validation errors where no object id is required.
	 * 
	 * @param position
	 *            represents the order number of the property being validated
	 * @param propertyName
	 *            this is the name of the property being validated
	 * @param componentAbbreviation
	 *            The {@link ComponentAbbrev} the error is from.
	 * @param code
	 *            code value that will allow retrieval of the correct message
	 * @param errors
	 *            list of errors to collect current errors
	 * @param args
	 *            parameters for message creation
	 */
	public static void addError(final int position, final String propertyName, final ComponentAbbrev componentAbbreviation,
			final String code, final List<IValidationError> errors, final String... args) {

		// Attributed to the given component instead of LOGICAL_DATA_MODEL.
		ErrorCode errorCode = new ErrorCode(ErrorCode.ExceptionType.BUSINESS, ErrorCode.EnvironmentType.EDITOR, componentAbbreviation,
				code);

		errors.add(new ListValidationError(Severity.ERROR, errorCode, position, propertyName, args));
	}

	/**
	 * Adds validation errors where no object id is required.
	 * 
	 * @param position
	 *            Represents the order number of the property being validated
	 * @param parameterName
	 *            Name of the parameter being validated
	 * @param errors
	 *            list of errors to collect current errors
	 * @param ldmValidationException
	 *            LDMValidationException that was thrown.
	 */
	public static void addError(final int position, final String parameterName, final List<IValidationError> errors,
			final LDMValidationException ldmValidationException) {

		// Reuses the exception's own code and parameters, so the listed error reads the same as
		// the thrown one.
		errors.add(new ListValidationError(Severity.ERROR, ldmValidationException.getErrorCode(), position, parameterName, ldmValidationException
				.getErrorParams()));
	}

	/**
	 * Adds warning for problems whilst validating that are not actual errors, but, should be brought to the attention of the user.
	 * 
	 * @param propertyName
	 *            this is the name of the property being validated
	 * @param code
	 *            code value that will allow retrieval of the correct message
	 * @param errors
	 *            list of errors to collect current validation warning
	 * @param args
	 *            parameters for message creation
	 */
	public static void addWarning(final String propertyName, final String code, final List<IValidationError> errors, final String... args) {

		// Marked WARNING, so LDMValidator.validate does not treat it as a failure.
		ErrorCode errorCode = new ErrorCode(ErrorCode.ExceptionType.BUSINESS, ErrorCode.EnvironmentType.EDITOR,
				LDMConstant.LOGICAL_DATA_MODEL, code);

		// -1: warning is not tied to a position
		errors.add(new ListValidationError(Severity.WARNING, errorCode, -1, propertyName, args));
	}
}
