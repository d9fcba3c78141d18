package com.zalmeto.eda.framework.errorhandling.interfaces.exceptions;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ErrorCode;

import java.util.UUID;

/**
 * Base class for all exceptions thrown by the application.<br>
 * It has ErrorCode object and optional parameters to pass values to message string.
 * May contain information about nested exception.<br>
 * <p><b>Instances of this class are immutable (even if nested exception is not).</b></p>
 */
@ProviderType
public class BaseAppException extends Exception implements IBaseAppException {
    private static final long serialVersionUID = 6408808653541543142L;

    private ErrorCode errorCode;
    private String[] errorParams;
    private UUID uuid;

    /**
     * Creates object with given parameters.
     *
     * @param errorCode   - error code consisting of complete string gathering abbreviation for exception type,
     *                    environment, component and error, e.g.: SERDMAE0001
     * @param cause       - a cause exception (optional)
     * @param errorParams - array of parameters that may be replaced in exception message
     */
    public BaseAppException(ErrorCode errorCode, Throwable cause, String... errorParams) {
        super(cause);

        this.errorCode = errorCode;
        // Copied so later changes to the caller's array do not leak in. With no parameters varargs
        // gives an empty array, but an explicit null array throws NullPointerException here.
        this.errorParams = errorParams.clone();
        // Each instance gets its own random id, which tells apart exceptions raised with the same
        // error code.
        this.uuid = UUID.randomUUID();
    }

    @Override
    public UUID getUUID() {
        return uuid;
    }

    /**
     * Get exception parameters that may be used in formatting of detailed exception message.
     *
     * @return array of error params, may be empty but not null
     */
    @Override
    public String[] getErrorParams() {
        // Returns a copy so callers cannot change the stored parameters.
        return errorParams.clone();
    }

    /**
     * Get error code.
     *
     * @return error code value which helps to find better information of error's nature and place that is a cause of
     * exception.
     */
    @Override
    public ErrorCode getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        // Needs a non-null error code with both exception and environment types set, otherwise
        // NullPointerException.
        return "UUID: " + uuid.toString() + "\nError Code: " + errorCode.getErrorCode();
    }
}
