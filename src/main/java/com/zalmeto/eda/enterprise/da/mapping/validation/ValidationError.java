package com.zalmeto.eda.enterprise.da.mapping.validation;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;

import org.apache.commons.lang.StringUtils;

/**
 * Class to hold validation error. After validating metadata of data handler, all error 
 * messages will add to an array list with an object of this class.
 */
public class ValidationError {
	
	private String errorCode;
	private String[] errorParams;
	
	/**
	 * When only a code is passed, errorParams is an empty array, not null.
	 */
	public ValidationError(String errorCode, String... errorParams) {
		this.errorCode = errorCode;		
		this.errorParams = errorParams;
	}

	/**
	 * Get error code
	 * @return	error code
	 */
	public String getErrorCode() {
		return errorCode;
	}
	
	/**
	 * Get error parameters
	 * @return	String array of error parameter values
	 */
	public String[] getErrorParams() {
		if (errorParams != null) {
			return errorParams;
		}
		
		return null;
	}
	
	/**
	 * Get error message
	 * @return	Error message
	 */
	public String getMessage() {
		// The message is built through CoreBusinessException from the code and params on every
		// call.
		CoreBusinessException exp = new CoreBusinessException(errorCode, errorParams);
		return exp.getMessage();
	}
	
	@Override
	public String toString() {
		
		// For example, code 02026 with param "5" gives "02026:5".
		return new StringBuilder(errorCode).append(":").append(StringUtils.join(errorParams, ",")).toString();
	}
}
