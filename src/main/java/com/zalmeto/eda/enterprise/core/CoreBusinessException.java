package com.zalmeto.eda.enterprise.core;

import com.zalmeto.eda.enterprise.core.utils.ResourceBundleManagerImpl;
import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ErrorCode;
import com.zalmeto.eda.framework.errorhandling.interfaces.exceptions.BusinessException;

/**
 * CoreBusinessException
 */
public class CoreBusinessException extends BusinessException {
	
	private static final long serialVersionUID = 4075768608563594507L;
	
	/** 
	 * Default code description<br>
	 * value = "CBE000"
	 */
	public static final String DEFAULT_CODE = "CBE000";
	
	/**
	 * Constructor<br>
	 * <br>
	 * Construct a CoreBusinessException with a code string and optional contextual parameters
	 * 
	 * @param code
	 *            the business exception code.
	 * @param errorParams
	 *            contextual parameters.
	 * 
	 */
	public CoreBusinessException(String code, String ... errorParams) {
		// Every instance is tagged as a runtime error of the UCEP component. A null code is
		// allowed; getErrorCodeAsString then reports DEFAULT_CODE.
		super(ErrorCode.EnvironmentType.RUNTIME, EHFIdentity.COMPONENT_ID,  code, errorParams);

	}
	
	/**
	 * Constructor<br>
	 * <br>
	 * Construct an CoreBusinessException with a code string, an inner exception, and optional contextual parameters
	 * 
	 * @param code
	 *            the business exception code.
	 * @param t
	 *            inner exception, the cause of this exception.
	 * @param errorParams
	 *            contextual parameters.
	 * 
	 */
	public CoreBusinessException(String code, Throwable t, String ... errorParams) {
		super(ErrorCode.EnvironmentType.RUNTIME, EHFIdentity.COMPONENT_ID,  code, t, errorParams);
		
	}
	
	/** Override to prepend the UUID and error code to the resolved message. */
	@Override
	public String getMessage() {
		// Produces "<uuid> : [code] text". For example, code 00001 gives "<uuid> : [00001] "
		// followed by the bundle text for 00001. The bracket and the lookup both use
		// getErrorCodeAsString, so a null code is shown as CBE000 and its text is looked up under
		// CBE000.
		StringBuilder sb = new StringBuilder();
		sb.append(this.getUUID().toString());
		sb.append(" : ");
		sb.append('[').append(this.getErrorCodeAsString()).append("] ");
		sb.append(this.getMessage(this.getErrorCodeAsString(), this.getErrorParams()));
		return sb.toString();	
	}
	
	/**
	 * Provide a default message method for sub-classed exceptions.
	 * 
	 * @param errorCode
	 *            the business exception code.
	 * @param errorParams
	 *            contextual parameters.
	 * @return the business exception message
	 */
	protected String getMessage(String errorCode, String ... errorParams) {
		// Protected so subclasses can resolve text another way; getMessage() always goes through
		// this overload.
		return ResourceBundleManagerImpl.getInstance().getString(errorCode, errorParams);
	}

	/**
	 * Gets an error code.<br>
	 * 
	 * Overwrite this method in order to return error code of your own choice. 
	 * The default value ({@link CoreBusinessException#DEFAULT_CODE}) is returned as error code if {@link BusinessException#getErrorCode}
	 * holds a <code>null</code> code  
	 * 
	 * @return 
	 * 		an error code in String format;
	 * 		{@link CoreBusinessException#DEFAULT_CODE} is returned 
	 * if {@link BusinessException#getErrorCode} holds a <code>null</code> code
	 */
	public String getErrorCodeAsString() {
		// Expects the parent to always hold an ErrorCode object; only its code string may be null.
		String errorCode = super.getErrorCode().getCode();
		return (errorCode == null ? CoreBusinessException.DEFAULT_CODE	: errorCode);
	}

	/**
	 * Gets an array of String that is the argument(s) that could be the part of error message.<br> 
	 * 
	 * @return
	 * 		an array of String that is the argument(s) that could be used as a part of error message,
	 *      or an array of size zero
	 */
	@Override
	public String[] getErrorParams() {
		// Never returns null, so message formatting always receives an array, which is empty when
		// no parameters were given.
		return (super.getErrorParams()) != null ? super.getErrorParams() : new String[] {};
	}
}
