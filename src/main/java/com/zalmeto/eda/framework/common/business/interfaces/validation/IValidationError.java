/*
 * One validation finding: a severity, an error code set together with its message arguments, and a
 * message, serializable so findings can be stored or transferred.
 */
package com.zalmeto.eda.framework.common.business.interfaces.validation;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ErrorCode;

import java.io.Serializable;

@ProviderType
public interface IValidationError extends Serializable {

    Severity getSeverity();

    void setSeverity(Severity severity);

    void setError(ErrorCode error, String... args);

    ErrorCode getErrorCode();

    String getMessage();
}
