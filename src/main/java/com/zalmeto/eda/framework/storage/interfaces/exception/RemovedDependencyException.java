/*
 * Unchecked exception for a removed dependency, thrown either bare or wrapping the exception that
 * caused it.
 */
package com.zalmeto.eda.framework.storage.interfaces.exception;

import aQute.bnd.annotation.ProviderType;

@ProviderType
public class RemovedDependencyException extends RuntimeException {

    public RemovedDependencyException() {
        super();
    }

    public RemovedDependencyException(Exception exception) {
        super(exception);
    }

}
