/*
 * Converts an incoming value into a BigDecimal for one characteristic. convertToType runs the
 * mandatory check and then hands non-null values to doConvert, which picks a path by runtime type.
 * Strings and whole numbers go through parseDecimalValue and the default-locale number format. The
 * result is then checked for integer digits and scale against the metadata. ConversionException
 * and ValidationException pass through unchanged, and any other exception is wrapped as code
 * 29022.
 */
package com.zalmeto.eda.enterprise.connectivity.converter;

import com.zalmeto.eda.enterprise.connectivity.ValidationException;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;

public class BigDecimalConverter implements DataTypeConverter<BigDecimal> {
    public BigDecimal convertToType(Object value, CharacteristicMetadata metadata) throws ConversionException, ValidationException {
        BigDecimal convertedValue = null;
        try {
            // The mandatory check runs before the null test, so a null or empty string fails with
            // 29034 only when mandatory, while an optional null simply returns null.
            if (metadata.isMandatory()) {
                ValidationUtil.checkEmpty(value, metadata.getCharacteristicName());
            }
            if (value != null) {
                convertedValue = doConvert(value, metadata);
            }
        } //rethrow specific exceptions
        catch (ConversionException e) {
            throw e;
        } catch (ValidationException e) {
            throw e;
        } catch (Exception e) {
            // Anything else thrown is wrapped here with its cause and message. For example,
            // Double.NaN gives the text "NaN", and new BigDecimal rejects it with a
            // NumberFormatException.
            throw new ConversionException("29022", e, metadata.getCharacteristicName(), value.getClass().getName(), e.getMessage());
        }
        return convertedValue;
    }

    private BigDecimal doConvert(Object value, CharacteristicMetadata metadata) throws ConversionException, ValidationException {
        BigDecimal convertedValue;
        //value could be String or Integer / Long / Float / Double
        if (value instanceof BigDecimal) {
            //just cast
            convertedValue = (BigDecimal) value;
        } else if (value instanceof Float || value instanceof Double) {
            //canonical text of Float / Double is locale independent and may use exponent notation
            convertedValue = new BigDecimal(value.toString()).stripTrailingZeros();
        } else if (value instanceof String || value instanceof Integer || value instanceof Long) {
            //try parsing using default locale
            convertedValue = parseDecimalValue(value.toString(), metadata.getCharacteristicName());
        } else {
            throw new ConversionException("29017", metadata.getCharacteristicName(), value.getClass().getName());
        }
        // Integer digits are precision minus scale, with a minimum of 1, and are compared with
        // length minus scale. With length 5 and scale 2, 123.45 passes (3 ≤ 3) but 1234.5 fails (4
        // > 3).
        ValidationUtil.checkLength(convertedValue, metadata);
        // A BigDecimal passed in keeps its own scale, so 1.50 counts as scale 2 here. Parsed and
        // floating values had trailing zeros stripped first, so "1.50" counts as scale 1.
        ValidationUtil.checkScale(convertedValue, metadata);
        return convertedValue;
    }

    private BigDecimal parseDecimalValue(String value, String characteristicName) throws ConversionException {
        ParsePosition parsePosition = new ParsePosition(0);
        parsePosition.setIndex(0);
        NumberFormat numberFormat = NumberFormat.getInstance();
        if (numberFormat instanceof DecimalFormat) {
            ((DecimalFormat) numberFormat).setParseBigDecimal(true);
        }
        Number num = numberFormat.parse(value, parsePosition);
        // Requiring the parse index to reach the end rejects trailing text: "12abc" parses as 12
        // but stops at index 2, so it fails with 29022.
        if (num == null || parsePosition.getIndex() != value.length()) {
            throw new ConversionException("29022", characteristicName, value.getClass().getName(), new NumberFormatException().getMessage());
        }

        BigDecimal bigDec;
        if (num instanceof BigDecimal) {
            bigDec = (BigDecimal) num;
        } else {
            bigDec = BigDecimal.valueOf(num.doubleValue());
        }
        // Stripping zeros can make the scale negative: "2.500" becomes 2.5 with scale 1, and "100"
        // becomes 1E+2 with scale -2. The latter still counts as 3 integer digits in checkLength
        // (precision 1 minus scale -2).
        return bigDec.stripTrailingZeros();
    }
}
