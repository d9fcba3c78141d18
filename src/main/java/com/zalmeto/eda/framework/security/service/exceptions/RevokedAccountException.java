package com.zalmeto.eda.framework.security.service.exceptions;

import aQute.bnd.annotation.ProviderType;

/**
 * Exception in case of Revoked account.
 * 
 * <br>
 * 
 * Class: RevokedAccountException<br>
 * 
 */
@ProviderType
public class RevokedAccountException extends SecurityServiceException {

	private static final long serialVersionUID = 20120831103489L;

	/**
	 * Every instance carries this one fixed text, which the superclass keeps for
	 * getPrettyPrintedMessage.
	 */
	private static final String REVOKED_ACCOUNT = "revoked account.";

	public RevokedAccountException() {
		super(REVOKED_ACCOUNT);
	}
}
