package com.zalmeto.eda.component.logicaldatamodel.business.validation;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.LDMConstant;
import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ComponentAbbrev;
import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ErrorCode;
import com.zalmeto.eda.framework.errorhandling.interfaces.exceptions.BusinessException;

/**
 * Business exception for the editor. The code selects the message, and args fill its placeholders.
 */
@ProviderType
public class LDMValidationException extends BusinessException {
	/**
	 * Serial version id number.
	 */
	private static final long serialVersionUID = -4210489092875935234L;

	/**
	 * Constructor where Component is not known/applicable.
	 * 
	 * @param code
	 *            of the error message to use from the Resource Bundle.
	 * @param cause
	 *            throwable that caused the exception.
	 * @param args
	 *            for formatting any data into the message (e.g. to show the Name string).
	 */
	public LDMValidationException(final String code, final Throwable cause, final String... args) {
		// With no component given, the error is attributed to LOGICAL_DATA_MODEL.
		super(new ErrorCode(ErrorCode.ExceptionType.BUSINESS, ErrorCode.EnvironmentType.EDITOR, LDMConstant.LOGICAL_DATA_MODEL, code), cause,
				args);
	}

	/**
	 * Constructor with a specific Component.
	 * 
	 * @param code
	 *            of the error message to use from the Resource Bundle.
	 * @param componentAbrrev
	 *            abbreviation for the Component triggering the exception.
	 * @param cause
	 *            throwable that caused the exception.
	 * @param args
	 *            for formatting any data into the message (e.g. to show the Name string).
	 */
	public LDMValidationException(final String code, final ComponentAbbrev componentAbrrev, final Throwable cause, final String... args) {
		// Same error type and environment, but attributed to the caller's component abbreviation.
		super(new ErrorCode(ErrorCode.ExceptionType.BUSINESS, ErrorCode.EnvironmentType.EDITOR, componentAbrrev, code), cause, args);
	}
}
