package com.zalmeto.eda.framework.runtime.common;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.FieldPosition;

/**
 * Utility class for removing unwanted number format and precision from numeric values.
 */
public final class NumberUtils {

    // #.# means no grouping and so Integer.parseInt works.
    // using a DecimalFormat which has #.######### means that if the value
    // has a . in it followed by at least one digit then this
    // digit is printed, and then if more digits are present they are
    // printed if not they are not printed.
    private static final String OUTPUT_FORMAT = "#.#########";

    private NumberUtils() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * @param str
     * @return the reformatted number, or null if str is not a number
     */
    public static String removeSingleNumberFormat(final String str) {
        // A new DecimalFormat is built on each call, because DecimalFormat is not thread-safe.
        final DecimalFormat decimalFormat = new DecimalFormat(OUTPUT_FORMAT);

        /* no grouping separators in the output */
        decimalFormat.setGroupingUsed(false);

        // Example: "12.50" becomes "12.5", "1e3" becomes "1000", "0.1234567891" becomes
        // "0.123456789", and "abc" gives null.
        return removeSingleNumberFormat(str, decimalFormat);
    }

    /**
     * @param number
     * @param decimalFormat
     * @return String
     */
    public static String removeSingleNumberFormat(final Number number, final DecimalFormat decimalFormat) {
        StringBuffer sb = new StringBuffer();
        // FieldPosition(0) requests no particular field, and only the appended text is used.
        sb = decimalFormat.format(number, sb, new FieldPosition(0));
        return sb.toString();
    }

    /**
     * @param str
     * @param decimalFormat
     * @return String, or null if str is not a number
     */
    public static String removeSingleNumberFormat(final String str, final DecimalFormat decimalFormat) {
        String strDeformatted = null;
        try {
            // parseDouble accepts surrounding whitespace and exponents. A null str throws
            // NullPointerException, which this catch does not handle.
            strDeformatted = decimalFormat.format(Double.parseDouble(str));
        } catch (final NumberFormatException nfe) {
            strDeformatted = null;
        }
        return strDeformatted;
    }

    /**
     * @param strNumber
     * @return String
     */
    public static String stripTrailingZeroes(final String strNumber) {
        // Only numbers containing a decimal point are changed, so "100" keeps its zeros. Example:
        // "12.500" becomes "12.5" and "12.000" becomes "12".
        if (strNumber.indexOf('.') > -1) {
            int length = strNumber.length();
            int start = 0;
            final char[] chars = strNumber.toCharArray();
            // start is always 0. The loop stops at the decimal point at the latest, so ".0" ends
            // up as an empty string.
            while (start < length && (chars[length - 1] == '0')) {
                --length;
            }
            // strip the trailing '.' character as well.
            if (chars[length - 1] == '.') {
                --length;
            }

            return length < strNumber.length() ? strNumber.substring(start, length) : strNumber;
        }
        return strNumber;
    }

    /**
     * Valid precision depends on the precision defined for the characteristic: if greater than 0, the precision
     * of the value must not exceed it; otherwise the precision of the value must be 0.
     */
    public static boolean isValidPrecision(final int valuePrecision, final int characteristicPrecision) {
        boolean isValid = true;
        // Example: characteristic precision 2 accepts value precision 0 to 2, while precision 0 or
        // below accepts only 0.
        if (characteristicPrecision > 0) {
            if (valuePrecision > characteristicPrecision) {
                isValid = false;
            }
        } else { // characteristicPrecision <= 0
            if (valuePrecision != 0) { // means there is a decimal value.
                isValid = false;
            }
        }
        return isValid;
    }

    /*
     * Keeps only the part of the value before the decimal point.
     */
    public static BigInteger getValueWithNoPrecision(final ISMValue valWithDP) {
        BigInteger biNumber = null;
        if (valWithDP != null) {
            final BigDecimal bgdValue = new BigDecimal(valWithDP.getValueAsString());
           
            // toBigInteger truncates toward zero, so 12.9 gives 12 and -12.9 gives -12. Values outside
            // the int range are kept whole. A null input returns
            // null.
            biNumber = bgdValue.toBigInteger();
        }
        return biNumber;
    }

}
