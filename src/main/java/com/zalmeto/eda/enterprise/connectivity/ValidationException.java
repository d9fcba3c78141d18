/*
 * Business exception that carries an error code and its message parameters, both handed unchanged
 * to InterfaceBrokerBusinessException.
 */
package com.zalmeto.eda.enterprise.connectivity;

import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerBusinessException;

public class ValidationException extends InterfaceBrokerBusinessException {
    public ValidationException(String code, String... errorParams) {
        super(code, errorParams);
    }
}
