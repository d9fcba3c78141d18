package com.zalmeto.eda.framework.common.business.localization;

import aQute.bnd.annotation.ProviderType;

import java.text.DecimalFormatSymbols;

/**
 * The Class NumericParserHelper.
 *
 */
@ProviderType
public final class NumericParserHelper {

    /**
     * Private constructor.
     */
    private NumericParserHelper() {

    }

    /**
     * Construct a regular expression for hyphen separated range values.
     *
     * @param localizedNumPattern represents a pattern that matches numeric string, i.e. string with digits, optional grouping and decimal separators
     * @param localizedLo represents a pattern that matches "LO"
     * @param localizedHi represents a pattern that matches "HI"
     * @return The regular expression alternating the num-num, LO-HI, num-HI and LO-num patterns
     */
    public static String constructRegExpForHyphen(final String localizedNumPattern, final String localizedLo, final String localizedHi) {
        final String hyphen = "\\-";
        final String regExpAlt = "|";
        final String numToNum = localizedNumPattern + hyphen + localizedNumPattern;
        final String loToHi = localizedLo + hyphen + localizedHi;
        final String numToHi = localizedNumPattern + hyphen + localizedHi;
        final String loToNum = localizedLo + hyphen + localizedNumPattern;
        final StringBuilder sb = new StringBuilder();
        sb.append(numToNum);
        sb.append(regExpAlt);
        sb.append(loToHi);
        sb.append(regExpAlt);
        sb.append(numToHi);
        sb.append(regExpAlt);
        sb.append(loToNum);

        // The alternatives carry no anchors. Callers use String.matches, which requires the whole
        // string to match one alternative, for example "10-80", "LO-HI", "25-hi" or "LO-900".
        return sb.toString();
    }

    /**
     * Construct a regular expression for semicolon delimited range values. Example 35;100.00;-75.55 etc.
     *
     * @param localizedNumPattern represents a pattern that matches numeric string, i.e. string with digits, optional grouping and decimal separators
     * @return The regular expression matching semicolon delimited values, with an optional trailing semicolon
     */
    public static String constructRegExpForRangeTypeDelimiter(final String localizedNumPattern) {
        // With a plain number pattern, "1;2;3;" matches, but ";" alone and "1;;2" do not.
        return localizedNumPattern + "(;" + localizedNumPattern + ")*;?";
    }

    /**
     * Replace grouping separator. Replace space with non break space character (0x00A0 ) &nbsp; if grouping separator is non breaking space. Otherwise return the original
     * value.
     *
     * @param value The expression / value.
     * @return The localized non break space character (0x00A0 ) &nbsp; expression/value
     */
    public static String replaceSpaceGroupingSymbol(final String value) {
        // The locale is read on each call. Only U+0020 is replaced, so tabs and other whitespace
        // stay as they are.
        char grouping = DecimalFormatSymbols.getInstance().getGroupingSeparator();
        String inputText = value;

        if (inputText != null && grouping == '\u00a0') {
            inputText = inputText.replace(" ", Character.toString(grouping));
        }

        return inputText;
    }

    /**
     * Convert current thousand separator in decimal format as regular expression grouping expression.
     *
     * @param thousandSeparator Thousand separator representing character
     * @return regBy string representing regular expression grouping symbol
     */
    public static String convertGroupingAsRegExp(final char thousandSeparator) {
        String group = Character.toString(thousandSeparator);

        // escape a dot separator; map a space separator to non breaking space
        if (".".equals(group)) {
            // The parentheses make a following quantifier apply to the escaped dot as one unit.
            group = "(\\.)";
        } else if (" ".equals(group) || thousandSeparator == '\u00a0') {
            // A space and U+00A0 both map to U+00A0, matching text after
            // replaceSpaceGroupingSymbol. Any other character is used literally, so it must not be
            // a regex metacharacter.
            group = "\u00a0";
        }

        return group;
    }

    /**
     * Convert decimal separator to regular expression representation.
     *
     * @param decSep The decimal separator
     * @return The regular expression representing the decimal separator: For example "." as "\."
     */
    public static String decimalSeparator(final char decSep) {
        String decimalSeparator = Character.toString(decSep);

        if (".".equals(decimalSeparator)) {
            // Only a dot is escaped. A comma, for example, is returned as ",".
            decimalSeparator = "\\.";
        }

        return decimalSeparator;
    }

}
