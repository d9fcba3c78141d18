package com.zalmeto.eda.framework.common.business.interfaces.exceptions;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ComponentAbbrev;
import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ErrorCode;
import com.zalmeto.eda.framework.errorhandling.interfaces.exceptions.BusinessException;

/**
 * ProviderType, so outside subclasses may break when this class gains members.
 */
@ProviderType
public class EDABusinessException extends BusinessException {

	/**
	 * SUID - added for Serializable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor for EDABusinessException when no Throwable is required.
	 * 
	 * @param errorCode
	 *            The error code to be used for this exception.
	 * @param errorParams
	 *            the parameters to be used to expand the error message.
	 */
	public EDABusinessException(String errorCode, String... errorParams) {
		// Environment is fixed to BACKEND and the abbreviation to
		// FrameworkErrorCode.COMPONENT_ABBREV; no cause is attached.
		super(ErrorCode.EnvironmentType.BACKEND, FrameworkErrorCode.COMPONENT_ABBREV, errorCode, null, errorParams);
	}

	/**
	 * Constructor for EDABusinessException with a Throwable.
	 * 
	 * @param errorCode
	 *            The error code to be used for this exception.
	 * @param throwable
	 *            The throwable to wrap inside the exception.
	 * @param errorParams
	 *            the parameters to be used to expand the error message.
	 */
	public EDABusinessException(String errorCode, Throwable throwable, String... errorParams) {
		// Same defaults as the constructor above, but throwable is kept as the cause.
		super(ErrorCode.EnvironmentType.BACKEND, FrameworkErrorCode.COMPONENT_ABBREV, errorCode, throwable, errorParams);
	}

	/**
	 * Constructor for EDABusinessException when new Environment Type,
	 * Component Abbrv and throwable message is needed for the exception.
	 * 
	 * @param envType
	 *            The EnvironmentType of this exception.
	 * @param componentAbbrv
	 *            The component and abbreviation for this exception.
	 * @param errorCode
	 *            The unique error code associated with this exception.
	 * @param throwable
	 *            The Throwable being packaged into this exception.
	 * @param errorParams
	 *            The parameters, in correct order, that will be used to expand
	 *            the error message.
	 */
	public EDABusinessException(ErrorCode.EnvironmentType envType, ComponentAbbrev componentAbbrv, String errorCode,
			Throwable throwable, String... errorParams) {
		// Nothing is defaulted; use this when the error belongs to another component or
		// environment.
		super(envType, componentAbbrv, errorCode, throwable, errorParams);
	}

}
