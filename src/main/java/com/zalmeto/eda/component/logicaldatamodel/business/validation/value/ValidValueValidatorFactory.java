/*
 * Maps a characteristic's data type name to the validator for that type, so callers get a
 * validator without naming the concrete classes. Each call builds a new validator bound to the
 * given characteristic.
 */
package com.zalmeto.eda.component.logicaldatamodel.business.validation.value;

import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.DataTypeName;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ICharacteristic;

public final class ValidValueValidatorFactory {
    private ValidValueValidatorFactory() {
    }

    public static IValueValidator getValidValueValidator(ICharacteristic characteristic) {
        IValueValidator validator = null;

        // The switch below throws NullPointerException if the type name is null.
        DataTypeName dataType = characteristic.getDataType().getTypeName();

        switch (dataType) {
            case TEXT:
                validator = new StringValueValidator(characteristic);
                break;

            case NUMERIC:
                validator = new IntegerValueValidator(characteristic);
                break;

            case DECIMAL:
                validator = new DecimalValueValidator(characteristic);
                break;

            case FLOAT:
                validator = new FloatValueValidator(characteristic);
                break;

            case DATE:
                validator = new DateValueValidator(characteristic);
                break;

            case BOOLEAN:
                validator = new BooleanValueValidator(characteristic);
                break;

            // A type name with no case here leaves validator null, so callers get null rather than
            // an exception and must check for it.
            default:
                break;
        }
        return validator;
    }
}
