/*
 * Accepts only the words true or false, ignoring case after trimming, and returns the lower-case
 * form; anything else raises BOOLEAN_INVALID carrying the untrimmed input.
 */
package com.zalmeto.eda.component.logicaldatamodel.business.validation.value;

import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ICharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.LDMConstant;
import com.zalmeto.eda.component.logicaldatamodel.business.validation.LDMValidationException;

/**
 * BOOLEAN values: "true" or "false" in any case, after trimming, returned in lower case.
 */
public class BooleanValueValidator extends ValueValidator {

    public BooleanValueValidator(ICharacteristic characteristic) {
        super(characteristic);
    }

    @Override
    public String validate(String value) throws LDMValidationException {
        String newValue = trimValue(value);
        if (Boolean.TRUE.toString().equalsIgnoreCase(newValue) || Boolean.FALSE.toString().equalsIgnoreCase(newValue)) {
            // For example, an input of " TRUE " trims to TRUE and is returned as true.
            return newValue.toLowerCase();
        }
        throw new LDMValidationException(LDMConstant.Code.BOOLEAN_INVALID, null, value);
    }

    @Override
    public String validate(String value, boolean isValid) throws LDMValidationException {
        // The isValid flag is ignored, so both overloads apply the same check.
        return validate(value);
    }
}
