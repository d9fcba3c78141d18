package com.zalmeto.eda.framework.security.service.exceptions;

import aQute.bnd.annotation.ProviderType;

/**
 * 
 * Exception in case of reach user session limit.
 * <br>
 * 
 * Class: UserSessionLimitException<br>
 * 
 */
@ProviderType
public class UserSessionLimitException extends SecurityException {

	private static final long serialVersionUID = 20120831103486L;

	/**
	 * Unlike the fixed-text login exceptions, the text here comes from the caller.
	 */
	public UserSessionLimitException(final String text) {
		super(text);
	}
}
