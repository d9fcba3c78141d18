/*
 * Validates text values: both validate overloads end in the inherited one-argument checkLength,
 * which passes the characteristic's length to the override below, and a value that passes is
 * returned unchanged.
 */
package com.zalmeto.eda.component.logicaldatamodel.business.validation.value;

import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ICharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.business.validation.LDMValidationException;
import com.zalmeto.eda.framework.errorhandling.interfaces.EDAConstant;

public class StringValueValidator extends ValueValidator {

    public StringValueValidator(ICharacteristic characteristic) {
        super(characteristic);
    }

    @Override
    public String validate(String value) throws LDMValidationException {
        checkLength(value);
        return value;
    }

    @Override
    public String validate(final String value, final boolean isValid) throws LDMValidationException {
        return validate(value);
    }

    @Override
    protected void checkLength(String value, int length) throws LDMValidationException {
        // Unlike the base check, nothing is trimmed here, so "   " passes as non-empty and every
        // space counts against the limit; with length 5, "abcdef" fails with 00017.
        if (value == null || value.length() == 0) {
            throw new LDMValidationException("00001", EDAConstant.EDA, null, "Value");
        } else if (value.length() > length) {
            throw new LDMValidationException("00017", null, Integer.toString(length));
        }
    }
}
