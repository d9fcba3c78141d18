package com.zalmeto.eda.framework.common.business.interfaces.validation;

/**
 * Callback for canceling a validation that is currently running
 *
 */
public interface ICancelValidationCallback {

    /**
     * Invoked when a multi-component validation is aborted through the cancel button.
     */
    void validationCanceled();
}
