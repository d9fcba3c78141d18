/*
 * Receives a single pass or fail flag once a validation finishes.
 */
package com.zalmeto.eda.framework.common.business.interfaces.validation;

public interface IValidationCallback {

    void validationComplete(boolean result);
}
