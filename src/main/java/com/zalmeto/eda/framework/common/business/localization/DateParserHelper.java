package com.zalmeto.eda.framework.common.business.localization;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.interfaces.localization.IValueContainer;
import com.zalmeto.eda.framework.common.interfaces.localization.RangeValueType;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

/**
 * Date parser for EDA Framework
 *
 **/
@ProviderType
public final class DateParserHelper {

    /**
     * Suffix appended to the package name to build the resource bundle base name
     */
    private static final String BUNDLE_FILE_EXTENSION = ".Bundle";
    private static final String DATE_FORMAT_KEY = "DATE_FORMAT";
    /**
     * Short patterns listed here keep their own year field instead of being widened to four
     * digits. The comparison is against the whole pattern.
     */
    private static final String[] protectedDateFormats = {"Gy.MM.dd"}; //Use case when year does not comply with general rule //Gy.MM.dd
    private static final String YEAR_REGEX = "[y]+"; //Default regular pattern using in searching
    private static final String YEAR_REPLACEMENT = "yyyy"; //Default replacement pattern
    /**
     * Read once at class load from "<this package>.Bundle" under DATE_FORMAT. A missing bundle or
     * key makes the class fail to initialise.
     */
    private static final String ISO8601FORMAT = ResourceBundle.getBundle(DateParserHelper.class.getPackage().getName() + BUNDLE_FILE_EXTENSION).getString(DATE_FORMAT_KEY);
    /**
     * These are pattern letters; a separator equal to one of them is discarded by
     * getYearSeparator.
     */
    private static final String[] RESERVED_LETTERS = {"G", "y", "M", "w", "W", "D", "d", "F", "E", "a", "H", "k",
        "K", "h", "m", "s", "S", "z", "Z"}; //If you need to use one of the specified letters use single quotation to escape them
    //Constants
    public static final String YEAR_PATTERN_LETTER = "y";
    public static final String EXPECTED_YEAR_PATTERN = "yyyy";

    // sorted so that binarySearch can be used on it
    static {
        // binarySearch in getYearSeparator needs a sorted array, and the literal above is not in
        // order.
        Arrays.sort(RESERVED_LETTERS);
    }

    /**
     * Function determines appropriate short format and replaces the year format by a four digit one, except for the
     * protected formats
     *
     * @return appropriately parsed Short format
     */
    private static SimpleDateFormat getShortFormatter() {
        // The pattern comes from the default locale. For example, "M/d/yy" becomes "M/d/yyyy"
        // because only the first run of y's is replaced. Non-lenient parsing rejects values such
        // as month 13.
        SimpleDateFormat sdfmt = (SimpleDateFormat) SimpleDateFormat.getDateInstance(DateFormat.SHORT);
        String pattern = sdfmt.toPattern();
        if (updateYearFormat(pattern)) {
            sdfmt.applyPattern(pattern.replaceFirst(DateParserHelper.YEAR_REGEX, DateParserHelper.YEAR_REPLACEMENT));
        }
        sdfmt.setLenient(false);
        return sdfmt;
    }

    /**
     * Function checks whether exists predefined in protectedDateFormats array specific format showing that year pattern should
     * be skipped
     *
     * @param format that should be matched and updated
     * @return true if the year pattern should be updated; false if the format is protected
     */
    private static boolean updateYearFormat(final String format) {
        boolean update = true;
        for (final String s : DateParserHelper.protectedDateFormats) {
            if (format.compareTo(s) == 0) {
                update = false;
                break;
            }
        }
        return update;
    }

    /**
     * Utility Class. Private Constructor forces a static invocation
     */
    private DateParserHelper() {

    }

    /**
     * Function does conversion to the standard Date format from local defined format.
     *
     * @param obj the string should be parsed
     * @return parsed value; if parsing fails the initial obj is returned
     */
    public static String parseLocalToUniversalDate(final String obj) {
        String value = obj;
        // A new formatter on each call, since SimpleDateFormat instances are not thread-safe.
        final SimpleDateFormat sdf = new SimpleDateFormat(DateParserHelper.ISO8601FORMAT);
        sdf.setLenient(false);
        try {
            // Null and empty input are returned as given. A value that fails to parse is also
            // returned unchanged.
            if (value != null && !value.isEmpty()) {
                value = sdf.format(getShortFormatter().parse(value));
            }
        } catch (final ParseException e) {
        }
        return value;
    }

    /**
     * Function does conversion to the standard Date format from local defined format directly modifying a
     * provided value in a specified IValueContainer.
     *
     * @param valueContainer containing a value that if valid should be parsed into universal format; null or empty values
     * are kept and marked valid, values in an invalid format are kept unchanged and marked invalid
     */
    public static void parseLocalToUniversalDate(final IValueContainer valueContainer) {
        String value = valueContainer.getValue();

        boolean isValid = true;
        if (value != null && !value.isEmpty()) {
            //Function working with local format; so local format should be know for each location only in this point for validation if fail then go to exception.

            isValid = isFormatValid(value);

            if (isValid) {
                value = parseLocalToUniversalDate(value);
            }
        }

        valueContainer.setIsValid(isValid);
        // The value is written back even when it is unchanged.
        valueContainer.setValue(value);

    }

    /**
     * Function does conversion to the local format defined format from global Date format. If the value fits neither the
     * standard nor the local format, the value is returned without conversion.
     *
     * @param obj source string which should be converted from Universal date format to local one
     * @return parsed value, otherwise the unconverted value
     */
    public static String parseUniversalToLocalDate(final String obj) {
        String value = obj;
        final SimpleDateFormat sdf = new SimpleDateFormat(DateParserHelper.ISO8601FORMAT);
        sdf.setLenient(false);
        final SimpleDateFormat sdfmt = getShortFormatter();

        try {
            if (value != null && !value.isEmpty()) {
                //early replace all special 0's of the year
                value = replaceSpecialZeroesDate(sdf.toPattern(), obj);
                final ParsePosition pp = new ParsePosition(0);
                // The ParsePosition check requires the whole string to be consumed, so trailing
                // text after a standard date sends it to the local-format fallback.
                Date tempDate = sdf.parse(value, pp);

                if (tempDate == null || (pp.getIndex() != value.length())) {
                    // If both parses fail, the returned text is this zero-replaced value, which
                    // equals obj unless its year is all zeros.
                    value = replaceSpecialZeroesDate(sdfmt.toPattern(), obj);

                    tempDate = sdfmt.parse(value);
                }

                value = sdfmt.format(tempDate);
            }

        } catch (final ParseException e) {
        }
        return value;
    }

    /**
     * The regex is built from the pattern: day and month tokens become [0-9]+ and the year token
     * becomes [0]{1,}. Any other token empties the regex. Example with "dd/MM/yyyy": "01/02/00"
     * returns "01/02/0000", while "01/02/2024" is returned unchanged.
     */
    public static String replaceSpecialZeroesDate(final String pattern, final String value) {
        final String separator = getDateSeparator(pattern);
        final String openQuantifier = "{";
        final String closeQuantifier = "}";

        StringBuilder replacedPattern = new StringBuilder("");
        String[] array = pattern.split("[" + separator + "]");

        final String zeroReplaceExp = "[0]";
        final String parentheseExp = "[0-9]";
        final String quant = openQuantifier + "1,";

        int yearTokenIndex = -1;
        for (int i = 0; i < array.length; i++) {

            if (array[i].indexOf('d') > -1 || array[i].indexOf('M') > -1) {
                replacedPattern.append(parentheseExp).append("+");
            } else if (array[i].indexOf('y') > -1) {
                yearTokenIndex = i;
                replacedPattern.append(zeroReplaceExp).append(quant).append(closeQuantifier);
            } else {
                replacedPattern = new StringBuilder("");
                break;
            }

            if (i < array.length - 1) {
                replacedPattern.append(separator);
            }

        }

        if (!Pattern.compile(replacedPattern.toString()).matcher(value).matches()) {
            return value;
        }

        StringBuilder result = new StringBuilder();
        array = value.split("[" + separator + "]");

        for (int i = 0; i < array.length; i++) {

            if (i == yearTokenIndex) {
                result.append("0000");
            } else {
                result.append(array[i]);
            }

            if (i < array.length - 1) {
                result.append(separator);
            }

        }

        return result.toString();
    }

    /**
     * Get the date formatter
     *
     * @return the Locale specific date formatter
     */
    public static SimpleDateFormat getDateFormatter() {
        //@todo: manage locale
        return DateParserHelper.getShortFormatter();
    }

    /**
     * Get the date time formatter
     *
     * @return the Locale specific date time formatter
     */
    public static SimpleDateFormat getDateTimeFormatter() {
        //@todo: manage locale
        return (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);
    }

    /**
     * Utility method to resolve date separator in a specified pattern.
     */
    public static String getDateSeparator(final String datePattern) {
        //We assume the only one separator is used in pattern
        final int firstYIndex = datePattern.indexOf('y');
        // Prefers the character after the last y, otherwise the one before the first y.
        // "dd/MM/yyyy" gives "/", and "yyyy-MM-dd" gives "-". A pattern of only y's gives null.
        final int lastYIndex = datePattern.lastIndexOf('y');
        String separator = null;
        if (datePattern.length() - 1 > lastYIndex) {
            separator = String.valueOf(datePattern.charAt(lastYIndex + 1));
        } else if (firstYIndex > 0) {
            separator = String.valueOf(datePattern.charAt(firstYIndex - 1));
        }
        return separator;
    }

    /**
     * Method checks whether dateStr fits short(user define) date format.
     *
     * @param globalDateStr the date value we are going to validate
     * @return true/false depends on amount of fields and its length
     */
    public static boolean isFormatValid(final String globalDateStr) {
        boolean isValid = true;
        try {
            final SimpleDateFormat format = getShortFormatter();
            // The year must have exactly four digits before parsing is attempted, so a two-digit
            // year is rejected even if the formatter would accept it.
            if (isYearPatternMatch(format.toPattern(), globalDateStr)) {

                format.parse(globalDateStr);  //for some languages month is presented by string value like Marzo
                final ParsePosition pp = new ParsePosition(0);
                format.parse(globalDateStr, pp);
                if (pp.getIndex() != globalDateStr.length()) {
                    isValid = false;
                }
            } else { //year portion does not match the expected pattern
                isValid = false;
            }

        } catch (final ParseException pex) {
            isValid = false;
        } catch (final Exception ex) {
            // Any failure, including a bad index from the split, counts as invalid rather than
            // propagating.
            isValid = false;
        }
        return isValid;
    }

    /**
     * The method verifies whether a pattern is matched by the specified value appropriate to specified year pattern
     *
     * @param datePattern short date pattern which has to satisfy some year pattern
     * @param value the date value we are going to validate
     * @return true if a string strictly matches the pattern
     */
    public static boolean isYearPatternMatch(final String datePattern, final String value) {

        // Example: pattern "M/d/yyyy" with "3/14/2024" splits into three parts with the year at
        // index 2, giving true; "3/14/24" gives false. A different number of parts also gives
        // false.
        final String yearSeparator = getYearSeparator(datePattern);
        String[] valueLexical = new String[1];
        valueLexical[0] = value;
        if (yearSeparator.length() > 0) {
            final int yearIndex = getDateYearPortionIndex(datePattern, yearSeparator);
            // @todo: Should not use regex

            valueLexical = value.split("[" + yearSeparator + "]");

            final String[] patternLexical = datePattern.split("[" + yearSeparator + "]");
            if (valueLexical.length == patternLexical.length) {
                if (valueLexical[yearIndex].matches("\\d{" + EXPECTED_YEAR_PATTERN.length() + "}")) {
                    return true;
                }

                return false; // year value isn't matched the year pattern
            }
        } else if (valueLexical[0].matches("[\\d]+")) {
            return true;
        }
        return false;
    }

    /**
     * Utility method to resolve the separator next to the year portion of a date pattern
     */
    private static String getYearSeparator(final String datePattern) {
        int index;
        //We assume the only one separator is used in pattern

        final int firstYIndex = datePattern.indexOf(YEAR_PATTERN_LETTER);
        final int lastYIndex = datePattern.lastIndexOf(YEAR_PATTERN_LETTER);
        //TODO: Need later to have backwards syntax support "yy.MM.d" -> parseError

        String separator = "";
        // A quoted separator is unwrapped. For "yyyy'-'MM'-'dd", the quote after the year leads to
        // the next quote, giving "-". In "yyyyMMdd" the next character is the letter M, so the
        // result is "". This method returns "" where getDateSeparator would return null.
        if (datePattern.length() - 1 > lastYIndex) {

            separator = String.valueOf(datePattern.charAt(lastYIndex + 1));
            if ("'".equals(separator)) {
                index = forwardScanChar(datePattern, lastYIndex + 2, "'");
                if (index > -1) {
                    separator = datePattern.substring(lastYIndex + 2, index);
                }
            }
        } else if (firstYIndex > 0) {

            separator = String.valueOf(datePattern.charAt(firstYIndex - 1));
            if ("'".equals(separator)) {
                index = backwardScanChar(datePattern, firstYIndex - 2, "'");
                if (index > -1) {
                    separator = datePattern.substring(index + 1, firstYIndex - 1);
                }
            }
        }

        if (Arrays.binarySearch(DateParserHelper.RESERVED_LETTERS, separator) > -1) { // The letter may not appear as a first or last element
            separator = "";

        }

        return separator;
    }

    /**
     * Utility procedure used to search a single quote in a pattern
     *
     * @param datePattern the pattern to search
     * @param startingIndex index to start the search from
     * @param targetChar the character to search for
     * @return index of the specified character
     */
    private static int forwardScanChar(final String datePattern, final int startingIndex, final String targetChar) {
        if (datePattern.length() > startingIndex) {
            return datePattern.indexOf(targetChar, startingIndex);
        }
        return -1;
    }

    /**
     * Searches only before startingIndex (exclusive). A negative start gives -1.
     */
    private static int backwardScanChar(final String datePattern, final int startingIndex, final String targetChar) {
        if (startingIndex >= 0) {
            final String castedString = datePattern.substring(0, startingIndex);
            return castedString.lastIndexOf(targetChar);
        }
        return -1;
    }

    /**
     * Case-specific method to return corresponding position in String array of pattern lexicals depend on year separator
     * defined for the prefered short format
     *
     * @param datePattern the date pattern
     * @param dateSeparator the separator splitting the pattern
     * @return index of the year portion, or -1 if not found
     */
    private static int getDateYearPortionIndex(final String datePattern, final String dateSeparator) {
        // Returns the first token containing y. An empty separator gives -1.
        if (dateSeparator.length() > 0) {
            final String[] lexicalPattern = datePattern.split("[" + dateSeparator + "]");
            for (int i = 0; i < lexicalPattern.length; i++) {
                if (lexicalPattern[i].contains(DateParserHelper.YEAR_PATTERN_LETTER)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * returns a non-lenient Simple Date Format instance for the standard date format
     *
     * @return the standard date format
     */
    public static SimpleDateFormat getStandardDateFormat() {
        // A new non-lenient instance each call, so callers may change it freely.
        final SimpleDateFormat sdf = new SimpleDateFormat(DateParserHelper.ISO8601FORMAT);
        sdf.setLenient(false);
        return sdf;
    }

    /**
     * Function return true if every date of the range value respects the local defined format; null or empty values are
     * valid.
     *
     * @param rangeValue the range value to check
     * @param type the range type; only DELIMITER is supported
     * @return valid true/false
     */
    public static Boolean isRangeValid(String rangeValue, RangeValueType type) {
        // Null and empty ranges are valid for any type. Only non-empty values of other types
        // throw.
        Boolean isValid = false;
        if (rangeValue == null || rangeValue.isEmpty()) {
            isValid = true;
        } else if (type == RangeValueType.DELIMITER) {
            isValid = isDelimeterRangeValid(rangeValue);
        } else {
            throw new UnsupportedOperationException("Not supported yet.");
        }
        return isValid;
    }

    private static Boolean isDelimeterRangeValid(String value) {
        Boolean isValid = false;
        // split drops trailing empty strings, so "d1;d2;" checks two dates. ";" alone yields no
        // parts and is invalid. An empty middle part, as in "d1;;d2", fails the format check.
        String[] splitValues = value.split(";");

        if (splitValues.length > 0) {
            for (String val : splitValues) {
                isValid = isFormatValid(val.trim());
                if (!isValid) {
                    break;
                }
            }
        }
        return isValid;
    }
}
