package com.zalmeto.eda.enterprise.ibdm.validation.impl;

import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;

import java.util.Arrays;

/**
 * Represents a validation error in the IbDataObject
 *
 */
public class IbDataObjectValidationError {
    private IbDataObjectValidationErrorType errorType;
    private String[] errorParams;

    /**
     * The constructor of the validation error object
     *
     * @param errorType the type of error, contains the error code
     * @param errorParams params to be used on the localized error message.
     */
    public IbDataObjectValidationError(IbDataObjectValidationErrorType errorType, String... errorParams) {
        this.errorType = errorType;
        // Params are copied here and in getErrorParams, so the stored array cannot be changed from
        // outside after construction.
        this.errorParams = errorParams.clone();
    }

    /**
     * Gets the type of error
     *
     * @return the type of error occurred
     */
    public IbDataObjectValidationErrorType getErrorType() {
        return this.errorType;
    }

    /**
     * Returns the error params defined in the class constructor
     *
     * @return the error params
     */
    public String[] getErrorParams() {
        return this.errorParams.clone();
    }

    /**
     * Retrieves a localized error message based on the error type and its params
     *
     * @return the localized error message
     */
    public String getLocalizedMessage() {
        // The exception is only built to resolve message text from the code and params; it is
        // never thrown.
        InterfaceBrokerException interfaceBrokerException = new InterfaceBrokerException(errorType.getErrorCode(), errorParams);
        return interfaceBrokerException.getMessage();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof IbDataObjectValidationError)) {
            return false;
        }

        IbDataObjectValidationError that = (IbDataObjectValidationError) o;

        // Equality uses the type and the params in order, consistent with hashCode, so equal
        // errors match in hash-based collections.
        if (!Arrays.equals(this.errorParams, that.errorParams)) {
            return false;
        }

        if (errorType != that.errorType) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        int result = errorType != null ? errorType.hashCode() : 0;
        result = 31 * result + (errorParams != null ? Arrays.hashCode(errorParams) : 0);
        return result;
    }
}
