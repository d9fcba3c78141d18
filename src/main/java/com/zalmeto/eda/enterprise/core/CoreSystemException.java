package com.zalmeto.eda.enterprise.core;

import com.zalmeto.eda.enterprise.core.utils.ResourceBundleManagerImpl;
import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ErrorCode;
import com.zalmeto.eda.framework.errorhandling.interfaces.exceptions.SystemException;

/**
 * CoreSystemException
 */
public class CoreSystemException extends SystemException {

	/**
	 * Default code description<br>
	 * value = "CSE000"
	 */
	public static final String DEFAULT_CODE = "CSE000";
	
	/**
	 * Set explicitly so that serialized instances stay compatible while the class shape is
	 * unchanged.
	 */
	private static final long serialVersionUID = -4224452543508932338L;

	/**
	 * Constructor<br>
	 * <br>
	 * Construct a CoreSystemException with a code string and optional contextual parameters
	 * 
	 * @param code
	 *            the system exception code.
	 * @param errorParams
	 *            contextual parameters.
	 * 
	 */
	public CoreSystemException(String code, String ... errorParams) {
		// Same environment and component tagging as the business exception. A null code resolves
		// as CSE000.
		super(ErrorCode.EnvironmentType.RUNTIME, EHFIdentity.COMPONENT_ID,  code, errorParams);

	}
	
	/**
	 * Constructor<br>
	 * <br>
	 * Construct an CoreSystemException with a code string, an inner exception, and optional contextual parameters
	 * 
	 * @param code
	 *            the system exception code.
	 * @param t
	 *            inner exception, the cause of this exception.
	 * @param errorParams
	 *            contextual parameters.
	 * 
	 */
	public CoreSystemException(String code, Throwable t, String ... errorParams) {
		super(ErrorCode.EnvironmentType.RUNTIME, EHFIdentity.COMPONENT_ID,  code, t, errorParams);
		
	}
	
	/** Override to prepend the UUID and error code to the resolved message. */
	@Override
	public String getMessage() {
		// Same layout as the business exception, e.g. "<uuid> : [CSE000] text" when no code was
		// given. Parameters come from getErrorParamsAsString, so the lookup never receives null.
		StringBuilder sb = new StringBuilder();
		sb.append(this.getUUID().toString());
		sb.append(" : ");
		sb.append('[').append(this.getErrorCodeAsString()).append("] ");
		sb.append(this.getMessage(this.getErrorCodeAsString(), this.getErrorParamsAsString()));
		return sb.toString();
	}
	
	/**
	 * Get the message by the error code.
	 * 
	 * @param errorCode
	 *            the system exception code.
	 * @param errorParams
	 *            contextual parameters.
	 * @return the system exception message
	 */
	private String getMessage(String errorCode, String ... errorParams) {
		// Private, unlike the business variant, so subclasses cannot change how the text is
		// resolved.
		return ResourceBundleManagerImpl.getInstance().getString(errorCode, errorParams);
	}
	
	/**
	 * Get the error code property
	 * 
	 * @return error code, or {@link CoreSystemException#DEFAULT_CODE} if the code is <code>null</code>.
	 */
	public String getErrorCodeAsString() {
		// Expects the parent to always hold an ErrorCode object; only its code string may be null.
		String errorCode = super.getErrorCode().getCode();
		return (errorCode == null ? CoreSystemException.DEFAULT_CODE	: errorCode);
	}
	
	/**
	 * Get the parameters that are the arguments that
	 * are used as part of error message.
	 * 
	 * @return parameters.
	 */
	public String[] getErrorParamsAsString() {
		// Returns an empty array instead of null when no parameters were supplied.
		return (super.getErrorParams()) != null ? super.getErrorParams() : new String[] {};
	}
}
