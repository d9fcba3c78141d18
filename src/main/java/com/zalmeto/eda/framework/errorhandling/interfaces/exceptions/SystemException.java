package com.zalmeto.eda.framework.errorhandling.interfaces.exceptions;

import aQute.bnd.annotation.ConsumerType;

import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ComponentAbbrev;
import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ErrorCode;

import java.util.UUID;

/**
 * Class to be extended by application-specific SystemExceptions.<br>
 * Instances of descendants of this class ( including this class, by the way ) are immutable !
 */
@ConsumerType
public class SystemException extends RuntimeException implements IBaseAppException {
    private static final long serialVersionUID = 211328815316793254L;

    private ErrorCode errorCode;
    private String[] errorParams;
    private UUID uuid;

    /**
     * Creates an unlocalised object with given parameters.
     *
     * @param errorCode   - error code consisting of complete string gathering abbreviation for exception type,
     *                    environment, component and error, e.g.: SERDMAE0001
     * @param cause       - a cause exception (optional)
     * @param errorParams - array of parameters that may be replaced in exception message
     */
    private SystemException(ErrorCode errorCode, Throwable cause, String... errorParams) {
        // Private, so every instance is built through the public constructors below, and the
        // exception type is always SYSTEM.
        super(cause);
        this.errorCode = errorCode;
        // A copy of the array is kept, so later changes by the caller do not alter the stored
        // contents.
        this.errorParams = errorParams == null ? null : errorParams.clone();
        this.uuid = UUID.randomUUID();
    }

    /**
     * Creates object with given parameters. The constructor automatically creates an instance of ErrorCode
     * to be used later when a translation of the exception is required.
     * Exception type is automatically set to {@link ErrorCode.ExceptionType#SYSTEM}
     *
     * @param env         - the environment Code
     * @param comp        - the component ID as per Experian DA standards
     * @param code        - the exception code within the context of component
     * @param errorParams - array of parameters that may be replaced in exception message
     */
    public SystemException(ErrorCode.EnvironmentType env, ComponentAbbrev comp, String code, String... errorParams) {
        this(new ErrorCode(ErrorCode.ExceptionType.SYSTEM, env, comp, code), null, errorParams);
    }

    /**
     * Creates object with given parameters. The constructor automatically creates an instance of ErrorCode
     * to be used later when a translation of the exception is required.
     * Exception type is automatically set to {@link ErrorCode.ExceptionType#SYSTEM}
     *
     * @param env         - the environment Code
     * @param comp        - the component ID as per Experian DA standards
     * @param code        - the exception code within the context of component
     * @param cause       - a cause exception (optional)
     * @param errorParams - array of parameters that may be replaced in exception message
     */
    public SystemException(ErrorCode.EnvironmentType env, ComponentAbbrev comp, String code, Throwable cause,
                           String... errorParams) {
        this(new ErrorCode(ErrorCode.ExceptionType.SYSTEM, env, comp, code), cause, errorParams);
    }

    @Override
    public final ErrorCode getErrorCode() {
        return errorCode;
    }

    @Override
    public final UUID getUUID() {
        return uuid;
    }

    @Override
    public final String[] getErrorParams() {
        // Returns a copy so callers cannot alter the stored parameters.
        return errorParams.clone();
    }

    @Override
    public String toString() {
        // Unlike getMessage, this leaves out the parameters and any cause text.
        return "UUID: " + uuid.toString() + "\nError Code: " + errorCode.getErrorCode();
    }

    @Override
    public String getMessage() {
        StringBuffer buffer = new StringBuffer();
        // For example: "...SystemException: ErrorCode=SERTEDA00001, params=[{a}{b}]".
        buffer.append(String.format("%s: ErrorCode=%s, params=[", getClass().getName(), errorCode.getErrorCode()));
        // Each parameter is wrapped in braces with no separator. A null parameter prints as
        // {null}.
        for (String param : errorParams) {
            buffer.append("{");
            buffer.append(param);
            buffer.append("}");
        }
        buffer.append("]");
        // With a cause, Throwable's message is the cause's toString(). Without a cause it is null
        // and nothing more is appended.
        if (super.getMessage() != null) {
            buffer.append(", ");
            buffer.append(super.getMessage());
        }

        return buffer.toString();
    }
}
