package com.zalmeto.eda.framework.common.business.interfaces.registry;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.exceptions.FrameworkErrorCode;
import com.zalmeto.eda.framework.common.business.interfaces.exceptions.FrameworkException;
import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ErrorCode;

/**
 * Exception for runtime registry problems.(Like retrieving of unknown service).
 * 
 */
@ProviderType
public class RegistryException extends FrameworkException {

    /**
     * Generated serial version UID.
     */
    private static final long serialVersionUID = 20091001125530L;

    /**
     * Constructor of this error.
     * 
     * @param errorCode error code.
     * @param errorParams error parameters.
     */
    public RegistryException(String errorCode, String... errorParams) {

        // Every registry error is tagged as a backend error under the framework component
        // abbreviation. The caller picks only the error code and its parameters.
        super(ErrorCode.EnvironmentType.BACKEND, FrameworkErrorCode.COMPONENT_ABBREV, errorCode, null, errorParams);
    }
}
