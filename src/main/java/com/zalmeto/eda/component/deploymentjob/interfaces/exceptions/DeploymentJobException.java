package com.zalmeto.eda.component.deploymentjob.interfaces.exceptions;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ErrorCode;
import com.zalmeto.eda.framework.errorhandling.interfaces.exceptions.SystemException;

/**
 * Specialized system exception class.
 */
@ProviderType
public class DeploymentJobException extends SystemException {
    private static final long serialVersionUID = 20121019160254L;

    /**
     * Public constructor.
     * 
     * @param exceptionCode
     *            The error code for this exception
     * @param errorParams
     *            messages variable parameters
     */
    public DeploymentJobException(String exceptionCode, String[] errorParams) {
        // No cause is attached; use a constructor taking a Throwable to keep the original stack
        // trace.
        super(ErrorCode.EnvironmentType.BACKEND, DJBISConstant.DEPOYMENT_ABBREV, exceptionCode, null, errorParams);
    }

    /**
     * Constructor of this exception.
     * 
     * @param exceptionCode
     *            the code for the exception
     * @param cause
     *            the exception to be nested into the current exception
     * @param errorDatas
     *            the optional message parameters
     */
    public DeploymentJobException(String exceptionCode, Throwable cause, String... errorDatas) {
        // The message data may be omitted entirely. A call passing only a code and null resolves
        // to the first constructor, since variable-arity constructors are considered last.
        super(ErrorCode.EnvironmentType.BACKEND, DJBISConstant.DEPOYMENT_ABBREV, exceptionCode, cause, errorDatas);
    }

    /**
     * Constructor of this exception.
     * 
     * @param exceptionCode
     *            the exception code
     * @param errorDatas
     *            array of data filling exception code text
     * @param cause
     *            the caused exception
     */
    public DeploymentJobException(String exceptionCode, String[] errorDatas, Throwable cause) {
        super(ErrorCode.EnvironmentType.BACKEND, DJBISConstant.DEPOYMENT_ABBREV, exceptionCode, cause, errorDatas);
    }

}
