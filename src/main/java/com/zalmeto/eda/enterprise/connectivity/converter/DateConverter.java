/*
 * Converts a value to a Date. An existing Date is returned unchanged, a String is parsed strictly
 * with the metadata's date pattern, and any other type fails with 29018. Null passes through
 * unless the characteristic is mandatory.
 */
package com.zalmeto.eda.enterprise.connectivity.converter;

import com.zalmeto.eda.enterprise.connectivity.ValidationException;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateConverter implements DataTypeConverter<Date> {
    public Date convertToType(Object value, CharacteristicMetadata metadata) throws ConversionException, ValidationException {
        Date convertedValue = null;
        if(metadata.isMandatory()){
            ValidationUtil.checkEmpty(value, metadata.getCharacteristicName());
        }
        if (value != null) {
            //value could be String
            if (value instanceof Date) {
                //just cast
                convertedValue = (Date) value;
            } else if (value instanceof String) {
                String dateFormat = metadata.getDataFormat();
                // The String path needs a pattern. DefaultCharacteristicMetadata supplies
                // "ddMMyyyy" only when the data type is "Date", so other metadata reaching this
                // point fails with 29027.
                if (dateFormat == null || dateFormat.isEmpty()) {
                    throw new ConversionException("29027", metadata.getCharacteristicName(), (String)value );
                }
                // A new formatter is built per call. It is strict, and the whole input must be
                // consumed by the date it reads.
                SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormat);
                dateFormatter.setLenient(false);

                try {
                    ParsePosition position = new ParsePosition(0);
                    convertedValue = dateFormatter.parse((String) value, position);
                    // parse with a ParsePosition returns null instead of throwing, and it stops
                    // before unread text. With ddMMyyyy, "01022020x" stops at index 8 of 9
                    // characters. Both cases become a ParseException so that one catch reports
                    // them. The larger of the error index and the index is used because the error
                    // index stays -1 after a partial success.
                    if (convertedValue == null || position.getIndex() != ((String) value).length()) {
                        throw new ParseException("Unparseable date: \"" + value + "\"",
                                Math.max(position.getErrorIndex(), position.getIndex()));
                    }
                } catch (ParseException ex) {
                    // The ParseException is kept as the cause, and its message goes into the
                    // parameters next to the input and the pattern.
                    throw new ConversionException("29023", ex, metadata.getCharacteristicName(), (String) value, dateFormat, ex.getMessage());
                }
            } else {
                throw new ConversionException("29018", metadata.getCharacteristicName(), value.getClass().getName());
            }
        }
        return convertedValue;
    }
}
