package com.zalmeto.eda.framework.errorhandling.interfaces.exceptions;

import aQute.bnd.annotation.ConsumerType;

import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ErrorCode;

import java.util.UUID;

/**
 * Base interface that describes application exception in Experian DA.
 */
@ConsumerType
public interface IBaseAppException {
    /**
     * Get id allowing to identify the exception.
     *
     * @return id as UUID
     */
    public UUID getUUID();

    /**
     * Get exception parameters that may be used in formatting of detailed exception message.
     *
     * @return array of error params, may be empty but not null
     */
    public String[] getErrorParams();

    /**
     * Get error code.
     *
     * @return error code value which helps to find better information of error's nature and place that is a cause of exception.
     */
    public ErrorCode getErrorCode();
}
