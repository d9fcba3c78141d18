/*
 * Converts a value to Double. A Double is returned as is, text and Integer, Long or Float values
 * are parsed through the default-locale number format, a BigDecimal is narrowed with doubleValue,
 * and other types fail with 29019. The result is formatted back to text and checked for integer
 * and fraction digits against the metadata. Other exceptions are wrapped as 29024.
 */
package com.zalmeto.eda.enterprise.connectivity.converter;

import com.zalmeto.eda.enterprise.connectivity.ValidationException;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParsePosition;

public class DoubleConverter implements DataTypeConverter<Double> {
    public Double convertToType(Object value, CharacteristicMetadata metadata) throws ConversionException, ValidationException {
        Double convertedValue = null;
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
            throw new ConversionException("29024", e, metadata.getCharacteristicName(), value.getClass().getName(), e.getMessage());
        }
        return convertedValue;
    }

    /**
     * A Float goes through its own text, so 1.1f is parsed from "1.1" and becomes 1.1 rather than
     * the wider double value of the float.
     */
    private Double doConvert(Object value, CharacteristicMetadata metadata) throws ConversionException, ValidationException {
        Double convertedValue;
        //value could be String or Integer / Long / Float / Double
        if (value instanceof Double) {
          //just cast
          convertedValue = (Double) value;
        } else if (value instanceof String || value instanceof Integer || value instanceof Long || value instanceof Float) {
          //try parsing using default locale
          convertedValue = parseValue(value.toString(), metadata);
        }else if(value instanceof BigDecimal) {
          // doubleValue can drop digits beyond double precision, and the checks below see only the
          // narrowed value.
          convertedValue = ((BigDecimal) value).doubleValue();
        } else {
          throw new ConversionException("29019", metadata.getCharacteristicName(), value.getClass().getName());
        }
        
        validateValue(convertedValue, metadata);
        return convertedValue;
    }

    private void validateValue(Double value, CharacteristicMetadata metadata) throws ValidationException {
        // Default-locale formatting with grouping off, so the separator matches ValidationUtil's.
        // The fraction digit limit is lifted so that 1.23456 is checked as "1.23456".
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setGroupingUsed(false);
        numberFormat.setMaximumFractionDigits(Integer.MAX_VALUE);
        String strDoubleValue = numberFormat.format(value);

        // Integer digits allowed are length minus scale. With length 7 and scale 2, 12345.67
        // passes, while 123456.5 fails with six integer digits.
        int expectedScale = metadata.getScale();
        int expectedMaxLength = metadata.getLength() - expectedScale;

        ValidationUtil.checkNumericLength(metadata.getCharacteristicName(), strDoubleValue,
                expectedMaxLength);
        // ValidationUtil ignores trailing zeros and counts an all-zero fraction as one digit. A
        // whole number formatted with no separator has no fraction to check.
        ValidationUtil.checkScale(metadata.getCharacteristicName(), strDoubleValue, expectedScale);
    }

    private Double parseValue(String value, CharacteristicMetadata metadata) throws ConversionException {
        ParsePosition parsePosition = new ParsePosition(0);
        parsePosition.setIndex(0);
        String trimmedValue = value.trim();
        // The fraction limit is the count of characters after the first '.'. With no '.', indexOf
        // gives -1 and the whole trimmed length is used: "12.345" gives 3 and "1234" gives 4.
        int maxFraction = trimmedValue.substring(trimmedValue.indexOf('.') + 1).length();
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMaximumFractionDigits(maxFraction);
        numberFormat.setGroupingUsed(false);

        // Grouping is off, so in a locale that groups with ',', "1,234" stops at the comma and
        // fails the index check below.
        Number n = numberFormat.parse(trimmedValue, parsePosition);
        // The index is measured on the trimmed string and compared with the trimmed length.
        if (trimmedValue.length() != parsePosition.getIndex() || n == null) {
            throw new ConversionException("29024", metadata.getCharacteristicName(), value.getClass().getName(), new NumberFormatException().getMessage());
        }
        // Integral text may parse to a Long, which is widened here, so "42" becomes 42.0.
        return n.doubleValue();
    }
}
