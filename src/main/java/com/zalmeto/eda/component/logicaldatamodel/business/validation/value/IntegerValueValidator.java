package com.zalmeto.eda.component.logicaldatamodel.business.validation.value;

import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ICharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.business.validation.LDMValidationException;
import com.zalmeto.eda.framework.common.business.localization.IntegerParserHelper;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;

/**
 * Validates NUMERIC values as int within the characteristic's length, which counts digits only and
 * never the minus sign.
 */
public class IntegerValueValidator extends ValueValidator {
    public static final String NEGATIVE_SIGN = "-";
    NumberFormat nf = null;
    /**
     * Reused across calls, so parseValue resets its index before every parse.
     */
    ParsePosition pp = null;

    public IntegerValueValidator(ICharacteristic characteristic) {
        super(characteristic);

        // Parsing follows the default locale and stops at a decimal separator, so "12.5" in a dot
        // locale fails the whole-input check.
        nf = NumberFormat.getIntegerInstance();
        pp = new ParsePosition(0);
    }

    @Override
    public String validate(String oValue, boolean isValid) throws LDMValidationException {
        String newValue = trimValue(oValue);
        if (isValid) {
            newValue = IntegerParserHelper.localiseInteger(newValue);
            newValue = validateValue(newValue);
        } else {
            // This branch always throws: 00021 when the format is acceptable but the digit count
            // is not, 00004 otherwise.
            if (IntegerParserHelper.isFormatValid(newValue)) {
                //Invalid number of digits.
                throw new LDMValidationException("00021", new NumberFormatException(),
                    characteristic.getDataType().getTypeName().toString());
            } else {
                //Invalid format.
                throw new LDMValidationException("00004", new NumberFormatException(),
                    characteristic.getDataType().getTypeName().toString());
            }
        }

        return newValue;
    }

    @Override
    public String validate(String value) throws LDMValidationException {
        return validateValue(value);
    }

    /**
     * A locale aware data validation is performed on the intValue containing provided
     * numerical value.
     *
     * @param value string value for validation
     * @return integer value inside the string form after successful locale aware data validation
     */
    private String validateValue(String value) throws LDMValidationException {
        String newValue = trimValue(value);
        Integer intValue = parseValue(newValue);
        String tempValue = intValue.toString();
        // Drop the minus so it is not counted; -12345 is checked as "12345", five digits.
        if (Integer.signum(intValue) == -1) {
            tempValue = tempValue.replace(NEGATIVE_SIGN, "");
        }

        checkLength(tempValue);

        // Returned without grouping, e.g. "1,234" becomes "1234" where commas group.
        return intValue.toString();
    }

    /**
     * A locale aware integer data validation is performed on the intValue containing provided
     * numerical value.
     *
     * @param value for validation
     * @return the parsed integer value after successful locale aware data validation
     * @throws LDMValidationException - would be a value validation exception
     */
    private Integer parseValue(String value) throws LDMValidationException {
        Integer returnValue;

        if (value != null) {
            char groupingChar = new DecimalFormat().getDecimalFormatSymbols().getGroupingSeparator();
            char minusSignChar = new DecimalFormat().getDecimalFormatSymbols().getMinusSign();
            // Grouping separators and a leading minus are removed only for the digit count; the
            // original value is what gets parsed.
            String tempString = value.trim().replace(String.valueOf(groupingChar), "");
            if (tempString.indexOf(minusSignChar) == 0) {
                tempString = tempString.substring(1);
            }
            if (tempString.isEmpty()) {
                //Invalid String. String length is 0.
                throw new LDMValidationException("00019", null);
            }
            // Nine digits (999999999) always fit an int, so intValue cannot truncate; ten-digit
            // values are rejected even when they would fit.
            if (tempString.length() > 9) {
                //Invalid numeric value: Input value is out of range.
                throw new LDMValidationException("00004", null, this.characteristic.getDataType().getTypeName().toString());
            }
            pp.setIndex(0);
            Number n = this.nf.parse(value, pp);
            //The value is accepted only if parsing consumed the whole input and produced a number
            if (value.length() == pp.getIndex() && n != null) {
                returnValue = n.intValue();
            } else {
                //Invalid numeric value: Input is un-parsable.
                throw new LDMValidationException("00004", new NumberFormatException(),
                    this.characteristic.getDataType().getTypeName().toString());
            }
        } else {
            //Invalid numeric value provided.
            throw new LDMValidationException("00004", null, this.characteristic.getDataType().getTypeName().toString());
        }

        return returnValue;
    }


}
