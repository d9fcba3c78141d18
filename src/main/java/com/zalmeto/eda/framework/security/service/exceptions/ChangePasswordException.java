/*
 * Signals a failed password change and carries the PasswordValidity outcome behind it, so callers
 * can branch on the reason rather than on message text.
 */
package com.zalmeto.eda.framework.security.service.exceptions;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.security.service.interfaces.PasswordValidity;

/**
 * Exception in case of changing password failed. 
 * <br>
 *
 * Class: ChangePasswordException<br>
 *
 */
@ProviderType
public class ChangePasswordException extends SecurityException {
	
	private static final long serialVersionUID = 20120831103487L;
	private PasswordValidity reason;

	/**
	 * No message is passed to the superclass, so the reason is the only detail, and it is stored
	 * unchecked.
	 */
	public ChangePasswordException(final PasswordValidity reason) {
		this.reason = reason;
	}

	public PasswordValidity getReason() {
		return this.reason;
	}
}
