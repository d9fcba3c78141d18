/*
 * Reports a failed login with one fixed message and no cause attached.
 */
package com.zalmeto.eda.framework.security.service.exceptions;

import aQute.bnd.annotation.ProviderType;

/**
 * 
 * Exception for failed login.
 * <br>
 * 
 * Class: LoginFailedException<br>
 * 
 */
@ProviderType
public class LoginFailedException extends SecurityServiceException {
	
	private static final long serialVersionUID = 20120831103488L;
    
    private static final String LOGIN_FAILED = "login failed.";

    /**
     * The superclass constructor also stores this text, so getPrettyPrintedMessage returns it.
     */
    public LoginFailedException() {
		super(LOGIN_FAILED);
	}
}
