/*
 * A checked business exception that carries a message code and string parameters for the message,
 * with an optional cause. The converters throw it for conversion failures.
 */
package com.zalmeto.eda.enterprise.connectivity.converter;

import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerBusinessException;

public class ConversionException extends InterfaceBrokerBusinessException {

    public ConversionException(String msgCode, String... errorParams) {
        super(msgCode, errorParams);
    }

    public ConversionException(String msgCode, Throwable e, String... errorParams) {
        super(msgCode, e, errorParams);
    }
}
