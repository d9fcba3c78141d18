/*
 * Checked exception declared by every IPermissionDataProvider method for when permission data
 * cannot be obtained; its four constructors only pass message and cause on to Exception.
 */
package com.zalmeto.eda.framework.security.exception;

import aQute.bnd.annotation.ProviderType;

@ProviderType
public class PermissionRetrievalException extends Exception {
    private static final long serialVersionUID = 1211842435700816242L;

    public PermissionRetrievalException() {
        super();
    }

    public PermissionRetrievalException(String message) {
        super(message);
    }

    public PermissionRetrievalException(Throwable cause) {
        super(cause);
    }

    public PermissionRetrievalException(String message, Throwable cause) {
        super(message, cause);
    }
}
