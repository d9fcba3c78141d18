/*
 * Signals data adapter failures as business errors tagged with the backend environment and the
 * data adapter component, carrying an error code from DataAdapterExceptionDetails and message
 * parameters.
 */
package com.zalmeto.eda.framework.dataconnector.business.adapter.exceptions;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ErrorCode;
import com.zalmeto.eda.framework.errorhandling.interfaces.exceptions.BusinessException;

@ProviderType
public class DataAdapterException extends BusinessException {
    
    public DataAdapterException(String errorCode, String[] errorParams) {
        super(ErrorCode.EnvironmentType.BACKEND, DataAdapterExceptionDetails.DATA_ADAPTER, errorCode, errorParams);
    }
    
    /**
     * Keeps the underlying throwable as the cause; DataAdapterFactory uses this form when
     * reflective construction fails and the two-argument form when no single adapter factory can
     * be found.
     */
    public DataAdapterException(String errorCode, Throwable ex, String[] errorParams) {
        super(ErrorCode.EnvironmentType.BACKEND, DataAdapterExceptionDetails.DATA_ADAPTER, errorCode, ex, errorParams);
    }
}
