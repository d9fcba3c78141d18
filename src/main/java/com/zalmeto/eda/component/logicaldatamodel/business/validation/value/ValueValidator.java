/*
 * Base for the per-type validators: it holds the characteristic whose length limit the checks use,
 * and routes validateStandardInput to the subclass's one-argument validate. The one-argument
 * checkLength calls the two-argument form through dynamic dispatch, so a subclass override of the
 * latter changes both.
 */
package com.zalmeto.eda.component.logicaldatamodel.business.validation.value;

import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ICharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.business.validation.LDMValidationException;
import com.zalmeto.eda.framework.errorhandling.interfaces.EDAConstant;

public abstract class ValueValidator implements IValueValidator {

    protected ICharacteristic characteristic;

    public ValueValidator(ICharacteristic characteristic) {
        this.characteristic = characteristic;
    }

    protected void checkLength(String value) throws LDMValidationException {
        checkLength(value, characteristic.getLength());
    }

    protected void checkLength(String value, int length) throws LDMValidationException {
        // Both checks use the trimmed value: with length 3, " 12 " passes as two characters,
        // "1234" fails with 00017, and a null or blank value fails with 00001.
        if (value == null || value.trim().isEmpty()) {
            throw new LDMValidationException("00001", EDAConstant.EDA, null, "Value");
        } else if (value.trim().length() > length) {
            throw new LDMValidationException("00017", null, Integer.toString(length));
        }
    }

    protected String trimValue(String value) {
        if (value != null) {
            return value.trim();
        } else {
            return value;
        }
    }

    @Override
    public String validateStandardInput(String value) throws LDMValidationException {
        return validate(value);
    }
}
