/*
 * Converts a value to Integer. An Integer is kept, a String goes through Integer.parseInt, a Long
 * is narrowed exactly, and Double, Float and BigDecimal values are truncated. The digit count is
 * then checked against the metadata length. Other types fail with 29020, and other exceptions are
 * wrapped as 29025.
 */
package com.zalmeto.eda.enterprise.connectivity.converter;

import com.zalmeto.eda.enterprise.connectivity.ValidationException;

import java.math.BigDecimal;

public class IntegerConverter implements DataTypeConverter<Integer> {

    public Integer convertToType(Object value, CharacteristicMetadata metadata) throws ConversionException, ValidationException {
        Integer convertedValue = null;
        try {
            if (metadata.isMandatory()) {
                ValidationUtil.checkEmpty(value, metadata.getCharacteristicName());
            }
            if (value != null) {
                convertedValue = doConvert(value, metadata);
            }
        }
        //rethrow specific exceptions
        catch (ConversionException | ValidationException e) {
            throw e;
        } catch (Exception e) {
            // The NumberFormatException from parseInt and the ArithmeticException from toIntExact
            // both end up here as 29025.
            throw new ConversionException("29025", e, metadata.getCharacteristicName(), value.getClass().getName(), e.getMessage());
        }
        return convertedValue;
    }

    private Integer doConvert(Object value, CharacteristicMetadata metadata) throws ConversionException, ValidationException {
        Integer convertedValue;
        //value could be String or Integer / Long / Float / Double
        if (value instanceof Integer) {
            convertedValue = (Integer) value;
        } else if (value instanceof String) {
            // parseInt accepts no spaces, fraction or grouping, so " 12" and "12.0" both throw.
            convertedValue = Integer.parseInt((String) value);
        } else if (value instanceof Long) {
            // Narrowing: a Long outside int range is rejected, and Double, Float and BigDecimal
            // values truncate toward zero, so 3.9 becomes 3.
            convertedValue = Math.toIntExact((Long) value);
        } else if (value instanceof Double) {
            convertedValue = ((Double) value).intValue();
        } else if (value instanceof Float) {
            convertedValue = ((Float) value).intValue();
        } else if (value instanceof BigDecimal) {
            convertedValue = ((BigDecimal) value).intValue();
        } else {
            throw new ConversionException("29020", metadata.getCharacteristicName(), value.getClass().getName());
        }
        String strValue = String.valueOf(convertedValue);
        // checkNumericLength drops a leading minus before counting digits, so with length 5,
        // -12345 passes and 123456 fails.
        ValidationUtil.checkNumericLength(metadata.getCharacteristicName(), strValue, metadata.getLength());
        return convertedValue;
    }
}
