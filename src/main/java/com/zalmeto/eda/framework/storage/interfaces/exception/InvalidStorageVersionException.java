/*
 * Unchecked exception for an invalid storage version, thrown either bare or wrapping the exception
 * that caused it.
 */
package com.zalmeto.eda.framework.storage.interfaces.exception;

import aQute.bnd.annotation.ProviderType;

@ProviderType
public class InvalidStorageVersionException extends RuntimeException {

    public InvalidStorageVersionException() {
    }

    public InvalidStorageVersionException(Exception exception) {
        super(exception);
    }

}
