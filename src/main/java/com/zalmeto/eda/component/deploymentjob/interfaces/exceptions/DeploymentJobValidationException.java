package com.zalmeto.eda.component.deploymentjob.interfaces.exceptions;

import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ErrorCode;
import com.zalmeto.eda.framework.errorhandling.interfaces.exceptions.BusinessException;

/**
 * Special exception class thrown during deployment validation of entity<br>
 * <br>
 */
public class DeploymentJobValidationException extends BusinessException {
    private static final long serialVersionUID = 2485979364121446308L;

    /**
     * Default constructor.
     * 
     * @param errorCode
     *            the displayed code to find out what happened using message reference
     * @param cause
     *            exception caused by the throwing exception
     * @param errorMsgData
     *            data to display in the error message
     */
    public DeploymentJobValidationException(String errorCode, Throwable cause, String... errorMsgData) {
        // Unlike DeploymentJobBusinessException and DeploymentJobException, this one is tagged
        // EDITOR instead of BACKEND, with an explicit BUSINESS type and the same DJBIS
        // abbreviation for its code.
        super(new ErrorCode(ErrorCode.ExceptionType.BUSINESS, ErrorCode.EnvironmentType.EDITOR,
                DJBISConstant.DEPOYMENT_ABBREV, errorCode), cause, errorMsgData);
    }

}
