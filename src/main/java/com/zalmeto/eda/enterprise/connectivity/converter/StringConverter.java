/*
 * Converts a value to String. Strings pass through unchanged, Integer and Long are formatted
 * without grouping, and Float, Double and BigDecimal are formatted with exactly their own fraction
 * digits. Every result is then checked for total length. Other types fail with 29021, and other
 * exceptions are wrapped as 29026.
 */
package com.zalmeto.eda.enterprise.connectivity.converter;

import com.zalmeto.eda.enterprise.connectivity.ValidationException;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class StringConverter implements DataTypeConverter<String> {
    public String convertToType(Object value, CharacteristicMetadata metadata) throws ConversionException, ValidationException {
        String convertedValue = null;
        try {
            if (metadata.isMandatory()) {
                ValidationUtil.checkEmpty(value, metadata.getCharacteristicName());
            }
            if (value != null) {
                convertedValue = doConvert(value, metadata);
            }
        }
        //rethrow specific exceptions
        catch (ConversionException e) {
            throw e;
        } catch (ValidationException e) {
            throw e;
        } catch (Exception e) {
            throw new ConversionException("29026", e, metadata.getCharacteristicName(), value.getClass().getName(), e.getMessage());
        }

        return convertedValue;
    }

    private String doConvert(Object value, CharacteristicMetadata metadata) throws ConversionException, ValidationException {
        String convertedValue;

        // value could be String or Integer / Long / Float / Double / BigDecimal

        if (value instanceof String) {
            convertedValue = (String) value;
            // Strings are not trimmed, so surrounding spaces count toward the length.
            ValidationUtil.checkLength(metadata.getCharacteristicName(), convertedValue, metadata.getLength());
        } else if (value instanceof Integer || value instanceof Long) {
            convertedValue = convertNonDecimalNumber(value, metadata);
        } else if(value instanceof Float){
            // Using the float's text gives its shortest decimal form, so 0.1f becomes "0.1"
            // instead of the long binary expansion that new BigDecimal(float) would give.
            convertedValue = convertBigDecimal(new BigDecimal(((Float) value).toString()), metadata);
        } else if(value instanceof Double){
            convertedValue = convertBigDecimal(new BigDecimal(((Double) value).toString()), metadata);
        } else if(value instanceof BigDecimal){
            convertedValue = convertBigDecimal((BigDecimal)value, metadata);
        } else {
            throw new ConversionException("29021", metadata.getCharacteristicName(), value.getClass().getName());
        }

        return convertedValue;
    }

    private String convertBigDecimal(BigDecimal value, CharacteristicMetadata metadata) throws ValidationException, ConversionException {
        NumberFormat numberFormat = NumberFormat.getInstance();

        // Setting both fraction limits to the scale keeps trailing zeros, so 12.50 formats as
        // "12.50". A negative scale such as 1E+3 yields zero fraction digits and formats as
        // "1000".
        int scale = value.scale();
        //We don't want this to break due to the rounding mode here, so we set the max fraction digits to the actual
        //number of fractional digits in the BigDecimal
        numberFormat.setMaximumFractionDigits(scale);
        numberFormat.setMinimumFractionDigits(scale);
        numberFormat.setGroupingUsed(false);
        ((DecimalFormat) numberFormat).setParseBigDecimal(true);
        String formattedValue = numberFormat.format(value);

        // Every character counts here, including the sign and the locale's decimal separator:
        // "-12.50" is 6 characters.
        ValidationUtil.checkLength(metadata.getCharacteristicName(), formattedValue, metadata.getLength());

        return formattedValue;
    }

    private String convertNonDecimalNumber(Object value, CharacteristicMetadata metadata) throws ValidationException, ConversionException {
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setParseIntegerOnly(true);
        // With grouping off, 1234567 formats as "1234567" rather than with separators that would
        // also count toward the length.
        numberFormat.setGroupingUsed(false);
        String formattedValue = numberFormat.format(value);
        ValidationUtil.checkLength(metadata.getCharacteristicName(), formattedValue, metadata.getLength());
        return formattedValue;
    }
}
