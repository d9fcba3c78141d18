/*
 * Reports a temporarily locked account with a fixed message, which getPrettyPrintedMessage also
 * returns.
 */
package com.zalmeto.eda.framework.security.service.exceptions;

import aQute.bnd.annotation.ProviderType;

@ProviderType
public class TemporaryLockException extends SecurityServiceException {

	private static final long serialVersionUID = 20120831103491L;

	private static final String TEMP_LOCK_ACCOUNT = "Temporarily locked account.";

	public TemporaryLockException() {
		super(TEMP_LOCK_ACCOUNT);
	}
}
