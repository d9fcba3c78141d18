/*
 * Base exception for security service operations; it keeps its own copy of the message so
 * getPrettyPrintedMessage can return it apart from the superclass's getMessage.
 */
package com.zalmeto.eda.framework.security.service.exceptions;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.security.exception.EDAOperationalException;

/**
* The exceptions that get thrown by the SecurityService during
* operations.
* <br>
*
* Class: SecurityServiceException<br>
*
*/
@ProviderType
public class SecurityServiceException extends EDAOperationalException {

	private static final long serialVersionUID = 20120831103490L;
	private String message;

	public SecurityServiceException(final String msg, final Throwable t) {
		super(msg, t);
		this.message = msg;
	}

	public SecurityServiceException(final String msg) {
		super(msg);
		this.message = msg;
	}
	
    /**
     * This constructor leaves message unset, so getPrettyPrintedMessage returns null for
     * exceptions built only from a cause.
     */
    public SecurityServiceException(final Throwable t) {
    	super(t);
    }
    
    public String getPrettyPrintedMessage() {
        return this.message;
    }

}
