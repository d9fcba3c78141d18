package com.zalmeto.eda.framework.common.business.interfaces.exceptions;

import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ComponentAbbrev;
import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ErrorCode;
import com.zalmeto.eda.framework.errorhandling.interfaces.exceptions.SystemException;

/**
 * All exceptions thrown by the framework are to derive from this exception. It
 * is an unchecked exception intended to indicate a problem that could not be
 * immediately recovered from. Any parent exception should be logged before the
 * throw is performed.
 * 
 */
public class FrameworkException extends SystemException {

	/**
	 * SUID - added for Serializable.
	 */
	private static final long serialVersionUID = 20091001125530L;

	/**
	 * Abbreviation definition for the Framework fault system. This may be used
	 * by other components to define an exception thrown by the Framework.
	 */
	public static final ComponentAbbrev COMPONENT_ABBREV = new ComponentAbbrev("Framework Common Business", "FRM");

	/** Framework error code used by fault handling where needed. */
	public static final String LEGACY_EXCEPTION = "00001";

	/** Framework error code used by fault handling. */
	public static final String FRAMEWORK_SERVICE_MISSING = "00002";

	/** Framework error code used by fault handling. */
	public static final String COMPONENT_MANAGER_MISSING = "00003";

	/** Framework error code used by fault handling. */
	public static final String COMPONENT_SERVICE_MISSING = "00004";

	/**
	 * Constructor for FrameworkException when no Throwable is required.
	 * 
	 * @param errorCode
	 *            The error code to be used for this exception.
	 * @param errorParams
	 *            the parameters to be used to expand the error message.
	 */
	public FrameworkException(String errorCode, String... errorParams) {
		// The abbreviation applied is FrameworkErrorCode.COMPONENT_ABBREV, not this class's own
		// field. Both are built from the same arguments, so changing only this class's field has
		// no effect on thrown exceptions. There is no cause, and errorParams expand the message in
		// the order given.
		super(ErrorCode.EnvironmentType.BACKEND, FrameworkErrorCode.COMPONENT_ABBREV, errorCode, null, errorParams);
	}

	/**
	 * Constructor for FrameworkException with a Throwable.
	 * 
	 * @param errorCode
	 *            The error code to be used for this exception.
	 * @param throwable
	 *            The throwable to wrap inside the exception.
	 * @param errorParams
	 *            the parameters to be used to expand the error message.
	 */
	public FrameworkException(String errorCode, Throwable throwable, String... errorParams) {
		// Same BACKEND and framework defaults as above, but throwable is kept as the cause. Pass
		// null only when there is really no cause.
		super(ErrorCode.EnvironmentType.BACKEND, FrameworkErrorCode.COMPONENT_ABBREV, errorCode, throwable, errorParams);
	}

	/**
	 * Constructor for FrameworkException when new Environment Type, Component
	 * Abbrv and throwable message is needed for the exception.
	 * 
	 * @param type
	 *            The EnvironmentType of this exception.
	 * @param abrv
	 *            The component and abbreviation for this exception.
	 * @param errorCode
	 *            The unique error code associated with this exception.
	 * @param throwable
	 *            The Throwable being packaged into this exception.
	 * @param errorParams
	 *            The parameters, in correct order, that will be used to expand
	 *            the error message.
	 */
	public FrameworkException(ErrorCode.EnvironmentType type, ComponentAbbrev abrv, String errorCode, Throwable throwable,
			String... errorParams) {
		// No defaults: the caller picks the environment and abbreviation, for instance when
		// raising an error on behalf of a component other than the framework.
		super(type, abrv, errorCode, throwable, errorParams);
	}

}
