/*
 * Converts field values between their text form and typed Java objects, driven by a data-model
 * node's value type, mapping type (length, regex, date or decimal format) and optional list of
 * valid values. convertFromString turns incoming text into String, Date, Integer, Double or
 * BigDecimal values, and convertToString turns objects back into text. Both route through shared
 * checks: length and regex checks via validateIbdmType, and the valid-value list via
 * validateValidValue. A length overrun only logs a warning when reading text, but throws when
 * producing text. Numeric text is parsed with DecimalFormat in the default locale, and the whole
 * string must be consumed.
 */
package com.zalmeto.eda.enterprise.ibdm.map.utils;

import com.zalmeto.eda.enterprise.ibdm.IbDataModelNode;
import com.zalmeto.eda.enterprise.ibdm.IbDataModelValueType;
import com.zalmeto.eda.enterprise.ibdm.schema.IDateMappingType;
import com.zalmeto.eda.enterprise.ibdm.schema.IDecimalMappingType;
import com.zalmeto.eda.enterprise.ibdm.schema.IIntegerMappingType;
import com.zalmeto.eda.enterprise.ibdm.schema.IMappingType;
import com.zalmeto.eda.enterprise.ibdm.schema.IStringMappingType;
import com.zalmeto.eda.enterprise.ibdm.schema.IValidValuesType;
import com.zalmeto.eda.enterprise.ibdm.schema.IValueType;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no per-call state, so one shared instance from getInstance serves all conversions.
 */
public final class IbDataObjectTypeConverter {
    /**
     * Warnings for length overruns, type widening and missing decimal formats go through this
     * logger.
     */
    private static final transient Logger LOGGER = LoggerFactory.getLogger(IbDataObjectTypeConverter.class);
    private static IbDataObjectTypeConverter instance;
    /**
     * Mapping lengths up to this many digits are read as Integer.
     */
    private static final int MAX_INT_LENGTH = 9;
    /**
     * Mapping lengths above MAX_INT_LENGTH and up to this value become Double, for INTEGER and
     * FLOAT nodes.
     */
    private static final int MAX_FLOAT_LENGTH = 15;
    /**
     * Mapping lengths up to this value become BigDecimal. The same limit applies to the raw string
     * length when the mapping length is larger.
     */
    static final int MAX_DECIMAL_LENGTH = 30;
    /**
     * DecimalFormat pattern used when a decimal mapping has no format; it keeps at most two
     * fraction digits.
     */
    private static final String INTERNAL_DEFAULT_DECIMAL_FORMAT = "#.##";
    private IbDataObjectTypeConverter() {
    }
    /**
     * @return ibDataObjectTypeConverter
     */
    public static IbDataObjectTypeConverter getInstance() {
        // Creates the instance lazily on the first call; later calls return the same object.
        if (instance == null) {
            instance = new IbDataObjectTypeConverter();
        }
        return instance;
    }
    /**
     * @param hierarchyKey key
     * @param value value
     * @param ibdmNode ibdm node
     * @return object
     * @throws Exception exception
     */
    public Object convertFromString(final String hierarchyKey, final String value, final IbDataModelNode ibdmNode)
        throws Exception {
        // A null value is an error, while an empty string maps to null just below, so the two
        // cases are told apart.
        if (value == null) {
            throw new Exception("No value found at [" + hierarchyKey + "].");
        }
        if (value.isEmpty()) {
            return null;
        }
        // Without a value type the switch below has nothing to dispatch on.
        if (ibdmNode.getValueType() == null) {
            throw new Exception("Data type of IBDM node [" + hierarchyKey
                + "] is null." + "Please check that the correct IBDM hierarchy is used in the response IBDM.");
        }
        switch (ibdmNode.getValueType()) {
            case TIME:
            case BOOLEAN:
            case DURATION:
                // These types get no length, regex or valid-value checks; only surrounding
                // whitespace is removed.
                return value.trim();
            case STRING:
                // STRING text is not trimmed, so its length and regex checks count leading and
                // trailing spaces. The false flag makes a length overrun a warning rather than an
                // error.
                validateIbdmType(hierarchyKey, value, ibdmNode.getMappingType(), false);
                validateValidValue(hierarchyKey, value, ibdmNode.getValidValues());
                return value;
            case DATE:
                // Assumes DATE nodes carry a date mapping type; any other mapping type fails the
                // cast.
                return stringToDate(hierarchyKey, value.trim(), (IDateMappingType)ibdmNode.getMappingType());
            case DECIMAL:
            case FLOAT:
                // Only one leading plus sign is removed: "+1.5" becomes "1.5", but "++1" keeps
                // "+1" and then fails numeric parsing.
                final String decValueWithoutPlus = removeLeading("+", value.trim());
                validateIbdmType(hierarchyKey, decValueWithoutPlus, ibdmNode.getMappingType(), false);
                return stringToDouble(ibdmNode, hierarchyKey, decValueWithoutPlus);
            case INTEGER:
                final String intValueWithoutPlus = removeLeading("+", value.trim());
                validateIbdmType(hierarchyKey, intValueWithoutPlus, ibdmNode.getMappingType(), false);
                // The valid-value list is compared against the text without its plus sign, so "+7"
                // matches an entry "7".
                validateValidValue(hierarchyKey, intValueWithoutPlus, ibdmNode.getValidValues());
                return stringToInteger(ibdmNode, hierarchyKey, intValueWithoutPlus);
            default:
                return null;
        }
    }
    /**
     * @param hierarchyKey key
     * @param value value
     * @param ibdmNode ibdm node
     * @return string
     * @throws Exception exception
     */
    public String convertToString(final String hierarchyKey, final Object value, final IbDataModelNode ibdmNode)
        throws Exception {
        // Unlike convertFromString, null is the only rejected input here; the empty-string
        // shortcut does not exist.
        if (value == null) {
            throw new Exception("No value found at [" + hierarchyKey + "].");
        }
        if (ibdmNode.getValueType() == null) {
            throw new Exception("Data type of IBDM node [" + hierarchyKey
                + "] is null." + "Please check that the correct IBDM hierarchy is used in the response IBDM.");
        }
        switch (ibdmNode.getValueType()) {
            case TIME:
            case DURATION:
            case STRING:
                // TIME, DURATION and STRING accept only String objects, because their checks run
                // on the text as given.
                if (!(value instanceof String)) {
                    throw new Exception("Value for IBDM type [" + ibdmNode.getValueType()
                        + "] should be a String." + "Value is currently of object type [" + value.getClass().getName()
                        + "]");
                }
                // Passing true makes a length overrun throw instead of only being logged.
                validateIbdmType(hierarchyKey, value.toString(), ibdmNode.getMappingType(), true);
                validateValidValue(hierarchyKey, value.toString(), ibdmNode.getValidValues());
                return value.toString();
            case BOOLEAN:
                // BOOLEAN uses the object's own toString without any checks.
                return value.toString();
            case DATE:
                return dateToString(value, (IDateMappingType)ibdmNode.getMappingType());
            case DECIMAL:
            case FLOAT:
                // The length check runs on the formatted text, so the format's rounding can decide
                // whether the value fits.
                final String decimalStr = decimalOrFloatToString(hierarchyKey,
                    value, (IDecimalMappingType)ibdmNode.getMappingType());
                validateIbdmType(hierarchyKey, decimalStr, ibdmNode.getMappingType(), true);
                return decimalStr;
            case INTEGER:
                // An Integer node accepts several numeric types, but any fraction is rejected in
                // integerToString.
                final String integerStr = integerToString(hierarchyKey, value);
                validateIbdmType(hierarchyKey, integerStr, ibdmNode.getMappingType(), true);
                validateValidValue(hierarchyKey, integerStr, ibdmNode.getValidValues());
                return integerStr;
            default:
                return null;
        }
    }
    /**
     * No list means every value is accepted. Otherwise the value must equal one entry exactly,
     * case and whitespace included.
     */
    private void validateValidValue(final String hierarchyKey, final String value, final IValidValuesType validValues)
        throws Exception {
        if (validValues != null) {
            boolean isValidValue = false;
            for (IValueType valueType : validValues.getValidValue()) {
                if (valueType.getValue().equals(value)) {
                    isValidValue = true;
                    break;
                }
            }
            if (!isValidValue) {
                final String msg = new StringBuilder("Error converting IBDM property 'value' for [")
                    .append(hierarchyKey).append("]. The value [").append(value)
                    .append("] is not acceptable based on the valid value list").toString();
                throw new Exception(msg);
            }
        }
    }
    /**
     * Mapping types other than the three handled here leave both lengths at 0, so
     * validateForLength never fails for them.
     */
    private void validateIbdmType(final String hierarchyKey, final String value,
        final IMappingType mappingType, final boolean isEaToIb) throws Exception {
        int mappingTypeLength = 0;
        int valueLength = 0;
        if (mappingType instanceof IIntegerMappingType) {
            mappingTypeLength = ((IIntegerMappingType)mappingType).getLength().intValue();
            // For numbers, length counts digits only: "-12.50" counts as 4, ignoring sign and
            // decimal point.
            valueLength = getNumericLength(value);
        } else if (mappingType instanceof IDecimalMappingType) {
            mappingTypeLength = ((IDecimalMappingType)mappingType).getLength().intValue();
            valueLength = getNumericLength(value);
        } else if (mappingType instanceof IStringMappingType) {
            mappingTypeLength = ((IStringMappingType)mappingType).getLength().intValue();
            valueLength = value.length();
            // The regex check runs before the length check, so a value that fails both reports the
            // regex error.
            validateForRegex(hierarchyKey, value, (IStringMappingType)mappingType);
        }
        validateForLength(mappingTypeLength, valueLength, hierarchyKey, value, isEaToIb);
    }
    private void validateForLength(final int mappingTypeLength, final int valueLength,
        final String hierarchyKey, final String value, final boolean isEaToIb) throws Exception {
        // The mapping length is an upper bound: a value of 10 characters against length 10 passes,
        // and 11 fails.
        if (mappingTypeLength < valueLength) {
            final String msg = new StringBuilder("Error converting IBDM property 'length' for [")
                .append(hierarchyKey).append("] with value [").append(value).append("]. Expected length [")
                .append(mappingTypeLength).append("] but actual length [")
                .append(valueLength).append("]").toString();
            LOGGER.warn(LoggerUtilities.getSLF4JMessage(msg));
            // Both directions log the overrun; only conversion to text stops on it.
            if (isEaToIb) {
                throw new Exception(msg);
            }
        }
    }
    private void validateForRegex(final String hierarchyKey, final String value,
        final IStringMappingType stringMappingType) throws Exception {
        if (stringMappingType.getRegex() != null) {
            // Pattern.matches requires the whole value to match, not just a substring.
            if (!(Pattern.matches(stringMappingType.getRegex(), value))) {
                final String msg = new StringBuilder("Error converting IBDM property 'value' for [")
                    .append(hierarchyKey).append("] with value [").append(value)
                    .append("]. Expected value within regular expression [")
                    .append(stringMappingType.getRegex()).append("]").toString();
                throw new Exception(msg);
            }
        }
    }
    private int getNumericLength(final String value) {
        // toPlainString avoids exponent notation, so "1E+3" counts as the four digits of "1000"
        // rather than "13".
        final String bigDecVal = toBigDecimal(value).toPlainString();
        // Removing every non-digit also strips the sign, the decimal point and any grouping
        // characters.
        return bigDecVal.replaceAll("[^0-9]", "").length();
    }
    private Date stringToDate(final String hierarchyKey, final String value, final IDateMappingType dateMappingType)
        throws Exception {
        // This default-pattern formatter is used only when the mapping format is empty or
        // whitespace-like.
        DateFormat df = new SimpleDateFormat();
        if (dateMappingType.getFormat() == null) {
            throw new Exception("No date format found for [" + hierarchyKey + "]");
        }
        else if (!dateMappingType.getFormat().isEmpty() && !dateMappingType.getFormat().matches("\\s.?+")) {
            if (dateMappingType.getFormat() != null) {
                df = new SimpleDateFormat(dateMappingType.getFormat());
            }
        } else {
            LOGGER.warn("Empty date format pattern found for [" + hierarchyKey + "]");
        }
        try {
            // Non-lenient parsing rejects out-of-range fields such as month 13, instead of rolling
            // them into the next year.
            df.setLenient(false);
            // DateFormat.parse(String) reads from the start and can stop early, so trailing text
            // after a valid date is not rejected.
            return df.parse(value);
        } catch (final ParseException pe) {
            // The cause is kept so the parse position is still available to callers.
            throw new Exception("Unparseable date: " + value + ". Date format for parsing: "
                + dateMappingType.getFormat(), pe);
        }
    }
    private String dateToString(final Object value, final IDateMappingType dateMappingType) throws Exception {
        final String format = dateMappingType.getFormat();
        if (format == null) {
            throw new Exception("No date format found to convert the value [" + value + "]");
        }
        // Unlike stringToDate, a blank or whitespace-like format is an error here rather than a
        // fallback.
        if (format.trim().isEmpty() || format.matches("\\s.?+")) {
            throw new Exception("Empty date format pattern found to convert the value [" + value + "]");
        }
        if (value instanceof Date) {
            final Date date = (Date)value;
            //check for format validity
            final DateFormat df = new SimpleDateFormat(dateMappingType.getFormat());
            df.setLenient(false);
            return df.format(date);
        } else if (value instanceof String) {
            final DateFormat df = new SimpleDateFormat(dateMappingType.getFormat());
            df.setLenient(false);
            try {
                // A String is only checked to be parseable with the format; the original text is
                // returned unchanged, not reformatted.
                df.parse((String)value);
            } catch (ParseException e) {
                throw new Exception("Not a Date type.", e);
            }
            return (String)value;
        } else {
            throw new Exception("Not a Date type.");
        }
    }
    private String integerToString(final String hierarchyKey, final Object value) throws Exception {
        final String valueStr;
        if (value instanceof BigDecimal) {
            // Floating and decimal inputs all end in convertBigDecimalToString, which rejects any
            // non-zero fraction.
            valueStr = convertBigDecimalToString((BigDecimal)value, hierarchyKey);
        } else if (value instanceof Long) {
            valueStr = Long.toString((Long)value);
        } else if (value instanceof Double) {
            valueStr = convertDoubleToString((Double)value, hierarchyKey);
        } else if (value instanceof Float) {
            valueStr = convertFloatToString((Float)value, hierarchyKey);
        } else if (value instanceof String) {
            // String input is passed through, and its digits are then checked by the caller's
            // length and valid-value checks.
            valueStr = (String)value;
        } else if (value instanceof Integer) {
            valueStr = Integer.toString((Integer)value);
        } else {
            throw new Exception("Expected an Integer at [" + hierarchyKey
                + "].Attempted to convert value of type : " + value.getClass().getName());
        }
        return valueStr;
    }
    private String decimalOrFloatToString(final String hierarchyKey,
        final Object value, final IDecimalMappingType decimalMappingType)
            throws Exception {
        // When a format exists, text is parsed with new BigDecimal, which throws
        // NumberFormatException on text such as "1,5".
        if (value instanceof String) {
            final String format = decimalMappingType.getFormat();
            //only convert the String value if a format has been specified. Otherwise, don't convert
            return format != null && !format.isEmpty()
                ? getFormattedNumericValue(decimalMappingType, hierarchyKey, new BigDecimal(value.toString()))
                    : (String)value;
        }
        // BigDecimal, Double and Float values are always formatted, using the "#.##" default when
        // the mapping has none.
        if (value instanceof BigDecimal) {
            return getFormattedNumericValue(decimalMappingType, hierarchyKey, (BigDecimal)value);
        }
        if (value instanceof Double) {
            return getFormattedNumericValue(decimalMappingType, hierarchyKey, (Double)value);
        }
        if (value instanceof Float) {
            return getFormattedNumericValue(decimalMappingType, hierarchyKey, (Float)value);
        }
        // Integer and Long values skip formatting entirely, whatever format the mapping declares.
        if (value instanceof Integer) {
            return Integer.toString((Integer)value);
        }
        if (value instanceof Long) {
            return Long.toString((Long)value);
        }
        // Any other type produces null, which is then passed on to the length check.
        return null;
    }
    private Object stringToInteger(final IbDataModelNode ibdmNode, final String hierarchyKey, final String value)
        throws Exception {

        // The mapping length picks the target type. For example, length 9 gives Integer, and
        // length 12 gives Double through convertTypeOnOverflow.
        final BigInteger bInt = ((IIntegerMappingType)ibdmNode.getMappingType()).getLength();
        if (bInt.intValue() <= MAX_INT_LENGTH) {
            try {
                // parseInt rejects decimal points and grouping characters, so "1.0" fails even
                // within length 9.
                return Integer.parseInt(value);
            } catch (final NumberFormatException nfe) {
                throw new Exception("Expected value: [" + value + "] of type Integer, at [" + hierarchyKey + "].", nfe);
            }
        }
        //value will be changed to the appropriate data type based on the length
        final Number modifiedNumber
            = convertTypeOnOverflow(hierarchyKey, ibdmNode.getValueType(), value, bInt.intValue());
        //no conversion possible, keep the value as a String
        if (modifiedNumber == null) {
            // Returned only when both the mapping length and the text length exceed
            // MAX_DECIMAL_LENGTH.
            return value;
        }
        return modifiedNumber;
    }
    /**
     * Result type follows the mapping length, and a declared format is applied before the value is
     * returned.
     */
    private Object stringToDouble(final IbDataModelNode ibdmNode, final String hierarchyKey, final String value) {
        final BigInteger dInt = ((IDecimalMappingType)ibdmNode.getMappingType()).getLength();
        final Number numberDbl
            = convertTypeOnOverflow(hierarchyKey, ibdmNode.getValueType(), value, dInt.intValue());
        //no conversion possible, keep the value as a String
        if (numberDbl == null) {
            return value;
        }
        final String format = ((IDecimalMappingType)ibdmNode.getMappingType()).getFormat();
        if (format != null && !format.isEmpty()) {
            // The number is formatted and then parsed back. With format "#.##", "3.14159" becomes
            // the BigDecimal 3.14, so rounding is applied to the stored value.
            return toBigDecimal(getFormattedNumericValue((IDecimalMappingType)ibdmNode.getMappingType(),
                hierarchyKey, numberDbl));
        }
        return numberDbl;
    }
    private Number convertTypeOnOverflow(final String hierarchyKey, final IbDataModelValueType type,
        final String valueString, final int mappingTypeLength) {

        //Default case: don't convert
        Number modifiedNumber = null;
        //Integer values within the maximum integer length stay integers
        if (type == IbDataModelValueType.INTEGER && mappingTypeLength <= MAX_INT_LENGTH) {
            // Integer.valueOf throws NumberFormatException on non-integer text; it is not caught
            // in this method.
            modifiedNumber = Integer.valueOf(valueString);
        //Integer or float values within the maximum float length become doubles
        } else if (mappingTypeLength <= MAX_FLOAT_LENGTH
                && (type == IbDataModelValueType.INTEGER || type == IbDataModelValueType.FLOAT)) {
            if (type == IbDataModelValueType.INTEGER) {
                LOGGER.warn(LoggerUtilities.getSLF4JMessage(
                    "The element [{}] was converted from [{}] into 'float' for BufferParser", hierarchyKey, type));
            }
            //convert it to a float to honour the mapping type
            modifiedNumber = toDouble(valueString);
        } else if (mappingTypeLength <= MAX_DECIMAL_LENGTH) {
            // A FLOAT or INTEGER node whose length is between 16 and 30 is widened to BigDecimal,
            // with a warning.
            if (type != IbDataModelValueType.DECIMAL) {
                LOGGER.warn(LoggerUtilities.getSLF4JMessage(
                    "The element [{}] was converted from [{}] into 'decimal' for BufferParser", hierarchyKey, type));

            }
            //convert it to a BigDecimal
            modifiedNumber = toBigDecimal(valueString);
        } else {
            LOGGER.warn(LoggerUtilities.getSLF4JMessage("The current element [{}] is not fitting within the software "
                + "standards (more than 30 characters long). This value [{}] had to be converted to a 'String' "
                + "type in order to keep the data", hierarchyKey, type));
            //only values up to the maximum decimal length are converted; longer ones stay Strings
            if (valueString.length() <= MAX_DECIMAL_LENGTH) {
                modifiedNumber = toBigDecimal(valueString);
            }
        }
        return modifiedNumber;
    }
    private String convertFloatToString(final Float value, final String hierarchyKey)
            throws Exception {
        // Float to double widening keeps the binary value, so any fraction it has is still caught
        // later.
        final Double convertedToDouble = value.doubleValue();
        return convertDoubleToString(convertedToDouble, hierarchyKey);
    }
    private String convertDoubleToString(final Double value, final String hierarchyKey)
            throws Exception {
        // new BigDecimal(double) keeps the exact binary value: 3.0 gives "3", but 0.1 has a
        // fraction and throws.
        final BigDecimal bigDecimal = new BigDecimal(value.doubleValue());
        return convertBigDecimalToString(bigDecimal, hierarchyKey);
    }
    private String convertBigDecimalToString(final BigDecimal value, final String hierarchyKey)
            throws Exception {
        // if the numeric value can be represented as an integer,
        // use the integer value.
        try {
            // toBigIntegerExact accepts trailing zero fractions, so 12.00 gives "12", while 12.5
            // throws ArithmeticException.
            return value.toBigIntegerExact().toString();
        } catch (final ArithmeticException e) {
            throw new Exception("Scale value found. Expected an Integer at [" + hierarchyKey + "].", e);
        }
    }
    private String getFormattedNumericValue(final IDecimalMappingType decimalMappingType,
        final String hierarchyKey, final Number value) {
        final DecimalFormat decimalFormat;
        final String format = decimalMappingType.getFormat();
        // The fallback keeps up to two fraction digits and drops trailing zeros: 2.5 gives "2.5",
        // 2.456 gives "2.46".
        if (format == null || format.isEmpty()) {
            LOGGER.warn(LoggerUtilities.getSLF4JMessage("No decimal format has been specified for [{}] "
                + "with value [{}], default formatting is used [{}]", hierarchyKey, value.toString(),
                INTERNAL_DEFAULT_DECIMAL_FORMAT));
            decimalFormat = new DecimalFormat(INTERNAL_DEFAULT_DECIMAL_FORMAT);
        } else {
            decimalFormat = new DecimalFormat(format);
        }
        // DecimalFormat rounds half-even by default and uses the default locale's separators.
        return decimalFormat.format(value);
    }
    private static String removeLeading(final String toBeRemoved, final String from) {
        // Removes only one occurrence, and only at the very start.
        return  from.startsWith(toBeRemoved) ? from.substring(toBeRemoved.length()) : from;
    }
    private static BigDecimal toBigDecimal(final String value) throws NumberFormatException {
        final DecimalFormat decimalFormat = new DecimalFormat();
        // Parsing straight to BigDecimal avoids the precision loss of going through double for up
        // to 30 digits.
        decimalFormat.setParseBigDecimal(true);
        return (BigDecimal)parseFullyUsing(decimalFormat, value);
    }
    private static Double toDouble(final String value) throws NumberFormatException {
        final DecimalFormat decimalFormat = new DecimalFormat();
        return parseFullyUsing(decimalFormat, value).doubleValue();
    }
    /**
     * Parses with the given DecimalFormat and rejects any unconsumed tail, turning partial parses
     * into NumberFormatException.
     */
    private static Number parseFullyUsing(final DecimalFormat parser, final String value) throws NumberFormatException {
        final ParsePosition parsePosition = new ParsePosition(0);
        final Number result = parser.parse(value, parsePosition);
        final int endIndex = parsePosition.getIndex();
        // Also covers text that cannot be parsed at all: the position stays at 0, which is below
        // the length of any non-empty string.
        if (endIndex < value.length()) {
            throw new NumberFormatException("Unparseable number [" + value + "] at index " + endIndex);
        }
        return result;
    }
}
