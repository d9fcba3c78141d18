package com.zalmeto.eda.framework.common.business.localization;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.interfaces.localization.IValueContainer;
import com.zalmeto.eda.framework.common.interfaces.localization.RangeValueType;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;

import org.apache.commons.lang.StringUtils;

/**
 * The Class DecimalParserHelper.
 *
 */
@ProviderType
public final class DecimalParserHelper {

    /**
     * Private constructor.
     */
    private DecimalParserHelper() {

    }

    /** The Constant GROUPING_SEPARATOR. */
    private static final char GROUPING_SEPARATOR = DecimalFormatSymbols.getInstance().getGroupingSeparator();

    /** The Constant DECIMAL_SEPARATOR. */
    private static final char DECIMAL_SEPARATOR = DecimalFormatSymbols.getInstance().getDecimalSeparator();

    /** The Constant NON_BREAKING_SPACE (U+00A0). */
    private static final char NON_BREAKING_SPACE = 0x00A0;

    /** The Constant REGEX_STANDARD_FORMAT. */
    private static final String REGEX_STANDARD_FORMAT = "^\\-?[0-9]+(\\.[0-9]+)?$";

    /**
     * Localise the incoming BigDeicimal value by applying the decimal format for the underlying locale.
     *
     * @param decimalValue BigDecimal value in String format.
     * @return Output value in String format.
     */
    public static String localiseDecimalValue(final String decimalValue) {
        // Input value
        String newValue = decimalValue;
        // Check for empty string
        if (newValue != null && !newValue.isEmpty()) {
            // Set Parse Position
            final ParsePosition pp = new ParsePosition(0);
            // Define Output Buffer
            final StringBuffer output = new StringBuffer(newValue);
            // Create Decimal Format Instance
            final DecimalFormat decFormat = (DecimalFormat) NumberFormat.getNumberInstance();
            // Set parse as BigDecimal
            decFormat.setParseBigDecimal(true);
            // Check for standard formatted values
            if (newValue.matches(REGEX_STANDARD_FORMAT)) {
                // Create big decimal for input value
                final BigDecimal bigDecimal = new BigDecimal(newValue);
                // Set maximum fraction digits as scale of big decimal instance
                decFormat.setMaximumFractionDigits(bigDecimal.scale());
                // Localise value
                final String localisedValueStr = decFormat.format(bigDecimal);
                // Reset Parse Position
                pp.setIndex(0);
                // Parse localised value
                final Number num = decFormat.parse(localisedValueStr, pp);
                // Check for successful parse
                if (num != null && pp.getIndex() == localisedValueStr.length()) {
                    // Delete old output
                    output.delete(0, output.length());
                    // Format number to Output Buffer
                    decFormat.format(num, output, new FieldPosition(0));
                }
                // If the round-trip parse fails or stops early, output still holds the input text,
                // so the input comes back unchanged. Otherwise the scale caps the fraction digits
                // so no digit is rounded away: in an English locale "1234.567" (scale 3) gives
                // "1,234.567".
                newValue = output.toString();
            }
        }
        // Null, empty and any text not in the plain form -digits.digits (for example "1,234" or
        // "1e3") are returned exactly as given.
        return newValue;
    }

    /**
     * Standardised the incoming localised decimal value.
     *
     * @param valueContainer the value container
     */
    public static void standardisedDecimalValue(final IValueContainer valueContainer) {
        // Initialise variables
        String value = valueContainer.getValue();
        boolean isValid = true;
        // Plain spaces become U+00A0 before validation in locales that group with U+00A0, so "1
        // 234,5" typed with an ordinary space can still parse there. Null passes through.
        value = NumericParserHelper.replaceSpaceGroupingSymbol(value);
        // Null or empty input leaves the container untouched: neither the value nor the valid flag
        // is written.
        if (StringUtils.isEmpty(value)) {
            return;
        }
        // The whole string must parse with the default-locale format, so "12abc" is rejected
        // because parsing stops at index 2.
        isValid = isFormatValid(value);
        if (isValid) {
            // Set Parse Position
            final ParsePosition parsePos = new ParsePosition(0);
            // BigDecimal parsing keeps every digit instead of returning a Long or Double.
            final NumberFormat standardisedNumFormat = NumberFormat.getNumberInstance();
            if (standardisedNumFormat instanceof DecimalFormat) {
                ((DecimalFormat) standardisedNumFormat).setParseBigDecimal(true);
            }

            // Parse localised value
            parsePos.setIndex(0);
            final Number num = standardisedNumFormat.parse(value, parsePos);
            if (num != null && parsePos.getIndex() == value.length()) {
                // Get BigDecimal
                BigDecimal bigDec = null;
                if (num instanceof BigDecimal) {
                    bigDec = (BigDecimal) num;
                } else {
                    // This path converts through a double.
                    bigDec = BigDecimal.valueOf(num.doubleValue());
                }

                // toPlainString avoids exponent text. For example "1.234,5" in a comma-decimal
                // locale becomes "1234.5".
                value = bigDec.toPlainString();
            }
        }
        // The value is written back even when it is invalid, in its space-replaced form.
        valueContainer.setIsValid(isValid);
        valueContainer.setValue(value);
    }

    /**
     * Checks if is format valid.
     *
     * @param value the value
     * @return true, if is format valid
     */
    public static boolean isFormatValid(final String value) {
        // Initialise variable
        boolean isValid = true;

        // Entering the inputText for parsing and formatting
        final ParsePosition parsePosition = new ParsePosition(0);
        // The value must not be null, because the parse and length() are called on it directly.
        parsePosition.setIndex(0);
        final NumberFormat localizedNumberFormat = NumberFormat.getInstance();
        if (localizedNumberFormat instanceof DecimalFormat) {
            ((DecimalFormat) localizedNumberFormat).setParseBigDecimal(true);
        }
        // Parse localised value
        final Number num = localizedNumberFormat.parse(value, parsePosition);
        // Check for successful parse
        if (!(num != null && parsePosition.getIndex() == value.length())) {
            isValid = false;
        }
        return isValid;
    }

    /**
     * Checks if is range valid.
     *
     * @param input the input
     * @param type the type
     * @return true, if is range valid
     */
    public static Boolean isRangeValid(final String input, final RangeValueType type) {
        // Null or empty input counts as a valid range.
        if (StringUtils.isEmpty(input)) {
            return true;
        }

        String rangeValue = input;
        // In U+00A0 locales the patterns accept only U+00A0 around numbers, so spaces must be
        // replaced before matching.
        rangeValue = NumericParserHelper.replaceSpaceGroupingSymbol(rangeValue);
        String validationRegEx = null;

        final String hyphen = "\\-";

        // Numbers here may take only a leading minus sign. A plus sign is accepted only for BOTH.
        final String localizedNumberPattern = constructNumberPatternForRangeValidation(hyphen);

        switch (type) {
        case DELIMITER:
            validationRegEx = NumericParserHelper.constructRegExpForRangeTypeDelimiter(localizedNumberPattern);
            // String.matches needs the whole string to match. One trailing ";" is allowed, as in
            // "1;2;".
            return rangeValue.matches(validationRegEx);

        case HYPHEN:
            final String localizedLoPattern = constructLocalizedLOPatternForRangeValidation();
            final String localizedHiPattern = constructLocalizedHIPatternForRangeValidation();
            validationRegEx = NumericParserHelper.constructRegExpForHyphen(localizedNumberPattern, localizedLoPattern, localizedHiPattern);
            return rangeValue.matches(validationRegEx);

        case BOTH:
            // BOTH is not one regex: the text is split on ";" and each element is checked on its
            // own.
            return isRangeValidForBothType(rangeValue);

        default:
            // Any other type is rejected.
            return false;
        }
    }

    /**
     * Checks if is range valid for both type.
     *
     * @param input the input
     * @return true, if is range valid for both type
     */
    private static boolean isRangeValidForBothType(final String input) {

        boolean isValid = true;
        final String regExp = getRegExpForSingleElementRangeTypeBOTH();

        // split drops trailing empty strings, so ";" gives an empty array and is invalid. Empty
        // inner elements, as in "1;;2", are skipped.
        final String[] elementsArray = input.split(";");
        if (elementsArray.length > 0) {
            for (final String element : elementsArray) {

                if (element.length() > 0 && !element.matches(regExp)) {
                    isValid = false;
                    break;
                }
            }
        } else {
            isValid = false;
        }

        return isValid;
    }

    /**
     * Returns regex for valid single element range for type BOTH.
     *
     * @return String
     */
    private static String getRegExpForSingleElementRangeTypeBOTH() {

        final String minusOnlyPattern = "[-]"; // hyphen only e.g. "-" for infinity (same handling as in regex "\\-")
        final String plusOrMinusPattern = "[-\\+]"; // possibly pre-signed decimal number or infinity symbol e.g.
                                                    // "+40.855", "-60.33", "-", "+"

        final String constructSingleElementFinal = "^((" + constructNumberPatternForRangeValidation(plusOrMinusPattern) + // 1. single number
                ")|([!]?([>][=]?\\s*)?((" + constructLocalizedLOPatternForRangeValidation() + ")" + // 2.a range start LO
                "|(" + constructNumberPatternForRangeValidation(minusOnlyPattern) + "))" + // or 2.b number
                "\\s*-\\s*(([<][=]?\\s*)?((" + constructLocalizedHIPatternForRangeValidation() + ")" + // 3. range end HI
                "|(" + constructNumberPatternForRangeValidation(plusOrMinusPattern) + ")))))$"; // 4. number

        // An element is a signed number, or [!][>=]start - [<=]end. The start is LO or a number
        // with an optional minus, and the end is HI or a number with an optional sign. Examples
        // are "-3", ">=10-<=20" and "!LO-+5".
        return constructSingleElementFinal;
    }

    /**
     * Construct a regular expression to match number pattern based on grouping separator and whether polarity are allowed or not. A polarity is whether a number
     * is positive or negative.
     *
     * @param polarityPattern a pattern that allows only minus or allows minus or plus
     * @return The regular expression that matches integer and float value that are correctly formatted. scientific notation value is also accepted.
     */
    private static String constructNumberPatternForRangeValidation(final String polarityPattern) {
        // Initialize variables
        final String decimalSeparator = NumericParserHelper.decimalSeparator(DECIMAL_SEPARATOR);
        final String decimalPattern = "(" + decimalSeparator + "?\\d+)?";
        // The grouping separator may appear zero or more times between digit runs, so "2207" and
        // "2,207" both match in an English locale.
        final String group = NumericParserHelper.convertGroupingAsRegExp(GROUPING_SEPARATOR);
        // Construct a pattern for one or more occurrences of {G\d+} or its bounded version
        final String groupPattern = "(" + group + "+\\d+)*";
        // Construct a pattern for valid integer or decimal value, depending on the Decimal separator
        String intOrDecimalPattern = "";
        if (GROUPING_SEPARATOR == NON_BREAKING_SPACE) {
            // Use case: U+00A0 is "grouping separator"
            intOrDecimalPattern = "\\d+" + "(" + NON_BREAKING_SPACE + "+" + "\\d+)*" + decimalPattern;
        } else {
            intOrDecimalPattern = "\\d+" + groupPattern + decimalPattern;
        }

        // Construct a pattern that is capable of catching valid integer or decimal in scientific notation
        final String validNumberPattern = augmentLocalizedNumberPatternAllowingScientificNotation(intOrDecimalPattern);

        // Construct a pattern for valid range value; note that could be: 2207, 2 207.50, 2,207.5, 2 207, 2 207,5
        String fullPattern = null;
        final String space = "\\s*";
        // Use case: U+00A0 is "grouping separator"
        if (GROUPING_SEPARATOR == NON_BREAKING_SPACE) {
            // In U+00A0 locales only U+00A0 may pad the sign and number, because ordinary spaces
            // were replaced earlier.
            fullPattern = NON_BREAKING_SPACE + "*" + polarityPattern + "?" + NON_BREAKING_SPACE + "*" + validNumberPattern + NON_BREAKING_SPACE + "*";
        } else {
            fullPattern = space + polarityPattern + "?" + space + validNumberPattern + space;
        }

        return fullPattern;
    }

    /**
     * This method will construct a pattern that is capable of catching valid scientific notation value by augmenting the localized number pattern.
     *
     * @param localizedNumberPattern a pattern for grouping/decimal separators of valid values for an integer or decimal (non scientific notation)
     * @return the localized number pattern allowing scientific notation
     */
    private static String augmentLocalizedNumberPatternAllowingScientificNotation(final String localizedNumberPattern) {
        // Initialize variables
        final String decimalSeparator = NumericParserHelper.decimalSeparator(DECIMAL_SEPARATOR);
        final String decimalPattern = "(" + decimalSeparator + "?\\d+)?";
        // The exponent form takes an uppercase E and an unsigned integer exponent with no
        // grouping. "1.5E3" matches, but "1.5e3" and "1.5E-3" do not.
        final String localizedScientificPattern = "(-?\\d+)" + decimalPattern + "E\\d+";

        // The group lets the sign and padding around it apply to both the plain and the exponent
        // form.
        return "(" + localizedNumberPattern + "|" + localizedScientificPattern + ")";
    }

    /**
     * Constructs the localized LO pattern for range validation.
     *
     * @return the string
     */
    private static String constructLocalizedLOPatternForRangeValidation() {
        // LO is matched case-insensitively letter by letter, and padded the same way as numbers.
        String localizedLo = null;

        // use case: U+00A0 is "grouping separator"
        if (GROUPING_SEPARATOR == NON_BREAKING_SPACE) {
            localizedLo = NON_BREAKING_SPACE + "*" + "[Ll][Oo]" + NON_BREAKING_SPACE + "*";
        } else {
            localizedLo = "\\s*" + "[Ll][Oo]" + "\\s*";
        }

        return localizedLo;
    }

    /**
     * Constructs the localized HI pattern for range validation.
     *
     * @return the string
     */
    private static String constructLocalizedHIPatternForRangeValidation() {
        // HI follows the same rules as LO.
        String localizedHi = null;

        // Use case: U+00A0 is "grouping separator"
        if (GROUPING_SEPARATOR == NON_BREAKING_SPACE) {
            localizedHi = NON_BREAKING_SPACE + "*" + "[Hh][Ii]" + NON_BREAKING_SPACE + "*";
        } else {
            localizedHi = "\\s*" + "[Hh][Ii]" + "\\s*";
        }

        return localizedHi;
    }

}
