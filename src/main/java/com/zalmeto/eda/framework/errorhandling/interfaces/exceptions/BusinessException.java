package com.zalmeto.eda.framework.errorhandling.interfaces.exceptions;

import aQute.bnd.annotation.ConsumerType;

import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ComponentAbbrev;
import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ErrorCode;

/**
 * Class to be extended by application-specific BusinessExceptions.<br>
 * <b>It's mandatory to use this class only in application-specific context.</b>
 */
@ConsumerType
public class BusinessException extends BaseAppException {
    private static final long serialVersionUID = 4166828090778880651L;

    /**
     * Creates object with given parameters.
     *
     * @param errorCode   - error code consisting of complete string gathering abbreviation for exception type,
     *                    environment, component and error, e.g.: SERDMAE0001
     * @param cause       - a cause exception (optional)
     * @param errorParams - array of parameters that may be replaced in exception message
     */
    public BusinessException(ErrorCode errorCode, Throwable cause, String... errorParams) {
        // The error code is passed through as given, so its exception type is whatever the caller
        // chose and is not forced to BUSINESS.
        super(errorCode, cause, errorParams);
    }


    /**
     * Creates object with given parameters. The constructor automatically creates an instance of ErrorCode
     * to be used later when a translation of the exception is required.
     * Exception type is automatically set to {@link ErrorCode.ExceptionType#BUSINESS}
     *
     * @param env         - the environment Code
     * @param comp        - the component ID as per Experian DA standards
     * @param code        - the exception code within the context of component
     * @param errorParams - array of parameters that may be replaced in exception message
     */
    public BusinessException(ErrorCode.EnvironmentType env, ComponentAbbrev comp, String code, String... errorParams) {
        // The cause is null. The abbreviation of comp becomes the component part of the error
        // code, and comp itself is kept as componentAbbr.
        this(new ErrorCode(ErrorCode.ExceptionType.BUSINESS, env, comp, code), null, errorParams);
    }

    /**
     * Creates object with given parameters. The constructor automatically creates an instance of ErrorCode
     * to be used later when a translation of the exception is required.
     * Exception type is automatically set to {@link ErrorCode.ExceptionType#BUSINESS}
     *
     * @param env         - the environment Code
     * @param comp        - the component ID as per Experian DA standards
     * @param code        - the exception code within the context of component
     * @param cause       - a cause exception (optional)
     * @param errorParams - array of parameters that may be replaced in exception message
     */
    public BusinessException(ErrorCode.EnvironmentType env, ComponentAbbrev comp, String code, Throwable cause,
                             String... errorParams) {
        // The cause is stored by Throwable and returned by getCause. The exception type is fixed
        // to BUSINESS here, unlike the ErrorCode constructor.
        this(new ErrorCode(ErrorCode.ExceptionType.BUSINESS, env, comp, code), cause, errorParams);
    }
}
