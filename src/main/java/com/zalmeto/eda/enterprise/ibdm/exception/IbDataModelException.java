package com.zalmeto.eda.enterprise.ibdm.exception;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;

public class IbDataModelException extends CoreBusinessException {
	private static final long serialVersionUID = -6596943010781663256L;

	/**
	 * Constructor for IbDataModelException.
	 * 
	 * @param message
	 */
	@Deprecated
	public IbDataModelException(String message) {
		// The deprecated message-only constructors pass an empty parameter array.
		super(message, new String[]{});
	}

	/**
	 * Constructor for IbDataModelException.
	 * 
	 * @param message
	 * @param cause
	 */
	@Deprecated
	public IbDataModelException(String message, Throwable cause){
		super(message, cause, new String[]{});
	}

	/**
	 * Constructor for IbDataModelException.
	 * 
	 * @param code
	 * @param errorParams
	 */
	public IbDataModelException(String code, String... errorParams) {
		// This is the preferred form: an error code such as ErrorCodeConstants.INVALID_IBDM_XPATH,
		// plus parameters for that code.
		super(code, errorParams);
	}

	/**
	 * Constructor for IbDataModelException.
	 * 
	 * @param code error code
	 * @param cause
	 * @param errorParams error parameters
	 */
	public IbDataModelException(String code, Throwable cause, String... errorParams) {
		super(code, cause, errorParams);
	}

}
