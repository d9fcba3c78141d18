/*
 * Unchecked exception for a storage permission failure, thrown either bare or wrapping an
 * underlying exception.
 */
package com.zalmeto.eda.framework.storage.interfaces.exception;

import aQute.bnd.annotation.ProviderType;

@ProviderType
public class StoragePermissionException extends RuntimeException {

    public StoragePermissionException() {
    }

    public StoragePermissionException(final Exception ex) {
        super(ex);
    }
}
