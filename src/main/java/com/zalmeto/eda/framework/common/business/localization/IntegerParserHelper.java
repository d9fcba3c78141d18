package com.zalmeto.eda.framework.common.business.localization;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.interfaces.localization.IValueContainer;
import com.zalmeto.eda.framework.common.interfaces.localization.RangeValueType;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParsePosition;

/**
 * The Class IntegerParserHelper.
 *
 */
@ProviderType
public final class IntegerParserHelper {

    /**
     * Private constructor.
     */
    private IntegerParserHelper() {

    }

    /** The Constant NFORMAT. */
    private static final NumberFormat NFORMAT = NumberFormat.getNumberInstance();

    /**
     * Returns the integer for input value for the underlying locale by applying integer format.
     *
     * @param value Input value in string format.
     * @return Output value.
     */
    public static synchronized String localiseInteger(final String value) {
        // Initialise variable
        String text = value;
        // set Parse Position
        final ParsePosition parsePos = new ParsePosition(0);
        // Check for input string value
        if (!(value == null || "".equals(value.trim()))) {

            // NFORMAT is created once at class load and keeps the default locale of that moment.
            // The other methods read the locale on each call.
            parsePos.setIndex(0);
            // Parse input string
            final Number number = NFORMAT.parse(text.trim(), parsePos);
            // Only a full parse of the trimmed text is reformatted. Otherwise the original,
            // untrimmed text is returned.
            if (text.trim().length() == parsePos.getIndex()) {
                // For example "1234" becomes "1,234" in an English locale.
                text = NFORMAT.format(number);
            }
        }
        return text;
    }

    /**
     * Standardize a localized integer value.
     *
     * @param valueContainer the value container
     */
    public static void standardisedIntegerValue(final IValueContainer valueContainer) {
        String value = valueContainer.getValue();
        // initialise variable
        boolean isValid = true;
        // Null passes through unchanged.
        value = NumericParserHelper.replaceSpaceGroupingSymbol(value);

        // Check if input string is null or not empty
        if (value != null && !value.isEmpty()) {
            // Check if input format is valid
            isValid = isFormatValid(value);
            // The integer instance parses integers only, so "12.5" stops at the separator and
            // fails.
            if (isValid) {
                // Set parse position
                final ParsePosition parsePos = new ParsePosition(0);
                // Parse input value
                final NumberFormat format = NumberFormat.getIntegerInstance();
                if (format instanceof DecimalFormat) {
                    ((DecimalFormat) format).setParseBigDecimal(true);
                }
                final Object parsed = format.parseObject(value, parsePos);
                // Integral values are parsed exactly, so "1,234" is stored as "1234", also beyond
                // long range.
                if (parsed != null && parsePos.getIndex() == value.length()) {
                    // set value from parsed value
                    value = parsed instanceof BigDecimal ? ((BigDecimal) parsed).toBigInteger().toString()
                            : String.valueOf(parsed);
                }
            }
        }
        // Unlike the decimal helper, a null or empty value is still written back, with the flag
        // true.
        valueContainer.setIsValid(isValid);
        valueContainer.setValue(value);
    }

    /**
     * Checks if format is valid for given value.
     *
     * @param value the value
     * @return true, if is format valid
     */
    public static boolean isFormatValid(final String value) {
        // Initialise variable
        boolean isValid = true;
        // Entering the inputText for parsing and formatting
        final NumberFormat format = NumberFormat.getIntegerInstance();
        final ParsePosition parsePos = new ParsePosition(0);
        parsePos.setIndex(0);
        // The value must not be null. Example: for "12.5" parsing stops at index 2, not 4, so it
        // is invalid.
        final Number number = format.parse(value, parsePos);
        // Set flag according to conditions
        if (value.length() != parsePos.getIndex() || number == null) {
            isValid = false;
        }

        return isValid;
    }

    /**
     * Checks if is input value is valid as per range value type.
     *
     * @param value the value
     * @param type the type
     * @return the boolean
     */
    public static Boolean isRangeValid(final String value, final RangeValueType type) {
        // Initialise variable
        Boolean isValid = false;
        // Check if input value is null or empty
        if (value == null || value.isEmpty()) {
            // Null or empty input counts as valid.
            isValid = true;
        } else {
            String normalised = value;
            normalised = NumericParserHelper.replaceSpaceGroupingSymbol(normalised);

            // Get regular expression
            final String regexp = regExp(type);

            // Check if null or empty
            if (regexp != null && !regexp.isEmpty() && normalised.matches(regexp)) {
                // A null regexp, returned for types other than the three known ones, counts as no
                // match.
                isValid = true;
            }
        }

        return isValid;
    }

    /**
     * This method will construct a regular expression for a Delimiter range values.
     *
     * @return The regular expression that matches semicolon-delimited integer values like: 34;67;998;-14
     */
    private static String regExpForDelimiter() {
        final char grouping = DecimalFormatSymbols.getInstance().getGroupingSeparator();
        String localizedNumPattern = null;
        if (grouping == '\u00a0') {
            // use case: U+00A0 is "grouping separator"
            localizedNumPattern = "\u00a0*\\-?\u00a0*\\d+(\u00a0+\\d+)*\u00a0*";
        } else {
            final String group = NumericParserHelper.convertGroupingAsRegExp(grouping);
            final String groupPattern = "(" + group + "+\\d+)*";
            // The sign is optional, and digit runs may be separated by one or more grouping symbols.
            // "-1,234" and "1234" match in an English locale.
            localizedNumPattern = "\\s*\\-?\\s*\\d+" + groupPattern + "\\s*";
        }

        // Matches lists such as "34;67;998;-14;". No decimal separator is accepted.
        return NumericParserHelper.constructRegExpForRangeTypeDelimiter(localizedNumPattern);
    }

    /**
     * This method will construct a regular expression for a Hyphen range values.
     *
     * @return The regular expression that matches acceptable formats for range values like: 10-80, LO-900, LO-HI, 25-HI, 25-hi, -14-14, -44-44, -44-HI, LO-hi
     */
    private static String regExpForHyphen() {
        final char grouping = DecimalFormatSymbols.getInstance().getGroupingSeparator();
        String groupPattern = null;
        String localizedNumPattern = null;
        String localizedLo = null;
        String localizedHi = null;

        if (grouping == '\u00a0') {
            // Use case: U+00A0 is "grouping separator"
            groupPattern = "(\u00a0+\\d+)*";
            localizedNumPattern = "\u00a0*\\-?\u00a0*\\d+" + groupPattern + "\u00a0*";
            localizedLo = "\u00a0*[Ll][Oo]\u00a0*";
            localizedHi = "\u00a0*[Hh][Ii]\u00a0*";
        } else {
            final String group = NumericParserHelper.convertGroupingAsRegExp(grouping);
            groupPattern = "(" + group + "+\\d+)*";
            localizedNumPattern = "\\s*\\-?\\s*\\d+" + groupPattern + "\\s*";
            localizedLo = "\\s*[Ll][Oo]\\s*";
            localizedHi = "\\s*[Hh][Ii]\\s*";
        }

        // Numbers take only a leading minus, so "-44-44" and "-14--4" match as num-num.
        return NumericParserHelper.constructRegExpForHyphen(localizedNumPattern, localizedLo, localizedHi);
    }

    /**
     * This method will construct a regular expression for Hyphen and Delimiter range values.
     *
     * @return The regular expression that matches acceptable formats for range values like: 10-80;90;2-5;50;70-90;5-70;80-100;5-60;90-80;10-25;-70--30;LO-hi;60-120;20;-20--20;-25-15;100-100
     */
    private static String regExpForBoth() {
        final char grouping = DecimalFormatSymbols.getInstance().getGroupingSeparator();
        final String group = NumericParserHelper.convertGroupingAsRegExp(grouping);

        final StringBuilder sb = new StringBuilder();

        sb.append("^((([-\\+]?\\s*");
        sb.append("\\d+");
        sb.append("(" + group + "*\\d+)?)");
        sb.append("|([!]?([>][=]?\\s*)?(([Ll][Oo])|[-]?\\s*");
        sb.append("\\d+");
        sb.append("(" + group + "*\\d+)?)");
        sb.append("\\s*(-|;)*\\s*(([<][=]?\\s*)?(([Hh][Ii])|[-\\+]?\\s*");
        sb.append("\\d+");
        sb.append("(" + group + "*\\d+)?))))");
        sb.append(";*\\s*)+");

        // This pattern covers the whole semicolon list itself. The separators between start and
        // end may be absent or repeated. It allows >, >=, <, <=, a leading ! and a plus sign, but
        // no decimal separator.
        return sb.toString();
    }

    /**
     * Returns regex for particular format according to range value type.
     *
     * @param type the type
     * @return String
     */
    public static String regExp(final RangeValueType type) {
        String regExp = null;
        if (type == RangeValueType.HYPHEN) {
            regExp = regExpForHyphen();
        } else if (type == RangeValueType.DELIMITER) {
            regExp = regExpForDelimiter();
        } else if (type == RangeValueType.BOTH) {
            regExp = regExpForBoth();
        }
        return regExp;
    }

}
