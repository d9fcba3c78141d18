package com.zalmeto.eda.framework.runtime.common.values.converters;

/** Converts double values to character arrays. Integral values up to 2^62 are written exactly; other values are written with limited precision. */
public final class ToString {

    private ToString() { }

    private final static SMCharArray PLUSZERO = charArray("0.0");
    private final static SMCharArray MINUSZERO = charArray("-0.0");
    private final static SMCharArray PLUSINF = charArray("Inf");
    private final static SMCharArray MINUSINF = charArray("-Inf");
    private final static SMCharArray NAN = charArray("NaN");

    private static SMCharArray charArray(final String value) {
        final char[] chars = value.toCharArray();
        return new SMCharArray(chars, 0, chars.length, false);
    }

    // Number of bits from the highest to the lowest set bit.
    private static int sigBits(long n) {
        if (n == 0L) { return 0; }
        // Shifts the highest set bit into the sign position, then counts left shifts until every
        // bit has fallen off. Example: 0b1010 ends up with bits 63 and 61 set and needs 3 shifts,
        // so the result is 3.
        while ((n & 0xFF00000000000000l) == 0l) { n <<= 8l; }
        while (n > 0l) { n <<= 1l; }
        int shiftCount = 0;
        while ((n & 0xFFFFFFFFFFFFFFl) != 0l) { n <<= 8l; shiftCount += 8; }
        while (n != 0l) { n <<= 1l; shiftCount += 1; }
        return shiftCount;
    }
    
    private static SMCharArray zero(boolean isNegative) {
        return isNegative ? MINUSZERO : PLUSZERO;
    }

    private static SMCharArray special(boolean isInfinite, boolean isNegative) {
        return isInfinite ? ( isNegative ? MINUSINF : PLUSINF ) : NAN;
    }

    private final static long HIGH_BYTE = 0xFF00000000000000l;
    private final static long LOW_BYTE  = 0x00FFFFFFFFFFFFFFl;
    private final static long SIGNMASK  = 0x8000000000000000l;
    private final static long EXPMASK   = 0x7FF0000000000000l;
    private final static long FRACTMASK = 0x000FFFFFFFFFFFFFl;

    /**
     * Converts a double-precision floating point number to a character string.
     * @param value the floating point number
     * @return an SMCharArray representing the value
     */
    public static SMCharArray doubleToCharArray(final double value) {

        long bits = Double.doubleToRawLongBits(value);

        int expCode = (int)((bits & EXPMASK) >> EXPSHIFT);
        // The sign is the top bit, so this also marks -0.0 and negative NaN.
        final boolean negative = bits < 0l;
        // From here bits holds only the 52 stored fraction bits.
        bits &= FRACTMASK;

        if (expCode == 0) {   // zero or subnormal
            if (bits == 0l) {
                return zero(negative);
            } else {   // subnormal
                while (bits < HIGHORDER) {   // normalize it to get exp & fract consistently
                    bits <<= 1l;
                    expCode -= 1;
                }
            }   // else fall through to normal portion
        } else {
            // add the missing bit back onto the mantissa
            bits |= HIGHORDER;
        }

        if (expCode == EXPONES) {   // infinite or NaN
            // With the implicit bit set, the fraction mask isolates the stored fraction: zero
            // means infinity, anything else NaN.
            return special((bits & FRACTMASK) == 0l, negative);
        }   // else fall through to normal portion

        final int expValue = expCode - EXPBIAS;
        final int mantDigits = sigBits(bits);
        // rightBits counts significant bits below the binary point. Example: 6.0 is 1.1b x 2^2, so
        // mantDigits 2, expValue 2 and rightBits -1 mark an integer.
        final int rightBits = mantDigits - expValue - 1;

        if (rightBits <= 0) {   // speed-up shortcuts for integer-valued (no fractional) numbers
            bits |= HIGHORDER;
            // The mantissa holds the value scaled by 2^52, so shifting right by 52 - expValue
            // leaves the integer. Example: 6.0 shifts 0x0018000000000000 right by 50 to give 6.
            if (expValue <= EXPSHIFT)  { bits >>>= EXPSHIFT - expValue; if (bits <= (long)Integer.MAX_VALUE)  { return intToString((int)bits, negative); } else { return longToString(bits, negative); } }
            // Up to 2^62 the shifted value still fits a positive long; larger integers fall
            // through to exponent form.
            if (expValue <= MAXLONGBITS) { bits <<= (expValue - EXPSHIFT); if (bits <= (long)Integer.MAX_VALUE) { return intToString((int)bits, negative); } else { return longToString(bits, negative); } }
        }

        // Helpers get the magnitude and a sign flag. Magnitudes in [1e-3, 1e8) print as plain
        // decimals, the rest in exponent form.
        return negative ? ( -value < 1e8 && -value >= 1e-3 ?
                // if it's not too big nor too small, use the smallFracDoubleToString code below that grafts the fractional part
                smallFracDoubleToString(-value, true) : fracDoubleToString(expValue, -value, true) ) : ( value < 1e8 && value >= 1e-3 ?
                        smallFracDoubleToString(value, false) : fracDoubleToString(expValue, value, false) );
    }

    /**
     * The magnitude is below 1e8, so the integer part fits an int with at most 8 digits.
     */
    private static SMCharArray smallFracDoubleToString(final double value, final boolean negative) {
        final double wholeValue = value;
        int pointerInt = (int)wholeValue;
        final double pointerFrac = wholeValue - pointerInt;

        // LONGMUL is 10^17, LONGADD 50 and LONGDIV 100, leaving 15 rounded fraction digits.
        // Example: 0.25 gives 25000000000000050, then 250000000000000.
        long lresult = (long)(pointerFrac * LONGMUL) + LONGADD;   // the LONGADD does the final rounding
        lresult /= LONGDIV;   // removes the extra part for rounding but keeps less significant digits
        if (lresult >= LONGMUL / LONGDIV) { lresult -= LONGMUL / LONGDIV; pointerInt += 1; }

        int digit;
        int digits = 0;
        boolean skip = true;
        int n;
        // 15 fraction digits, the point, up to 8 integer digits and a sign fill the 25 slots.
        final char[] chars = new char[25];
        n = chars.length;

        for (digits = 0;  digits < LONGPOW;  digits += 1) {
            digit = (int)(lresult % 10l);
            // Trailing zeros of the fraction are dropped, so 0.25 prints 25 rather than fifteen
            // digits.
            if (skip) {
                if (digit != 0) {
                    skip = false;
                    chars[--n] = (char)('0' + digit);
                }
            } else {
                chars[--n] = (char)('0' + digit);
            }
            lresult /= 10l;
        }

        if (skip) { chars[--n] = '0'; }

        chars[--n] = '.';

        if (pointerInt > 0) {
            int intvalue = pointerInt;
            while (intvalue > 0) {
                digit = intvalue % 10;
                chars[--n] = (char)('0' + digit);
                intvalue /= 10;
            }
        } else {
            // Magnitudes below 1 get a leading 0, as in 0.25.
            chars[--n] = '0';
        }

        if (negative) { chars[--n] = '-'; }

        return new SMCharArray(chars, n, chars.length - n, false);
    }

    /**
     * Writes d.dddE[-]k with one leading digit. Example: 1e9 has expValue 29; 29 / 3.32 gives k =
     * 8 and n = 10, corrected to n = 1 and k = 9, printing 1.0E9.
     */
    private static SMCharArray fracDoubleToString(final int expValue, final double value, final boolean negative) {
        int k, x;

        // extract the decimal exponent into k
        double n;
        k = (int)(expValue / LOG210);   // log of 2 in base 10
        n = value / Math.pow(10.0, k);
        // Adjusts k once in either direction so the leading digit n lands in [1, 10).
        if (n < 1.0) { n *= 10.0; k--; }
        if (n >= 10.0) { n /= 10.0; k++; };

        // extract the fraction bits
        final double wholeValue = n;
        final double pointerFrac = wholeValue - (int)wholeValue;

        long lresult = (long)(pointerFrac * LONGMUL) + LONGADD;   // the LONGADD does the final rounding
        lresult /= LONGDIV;   // removes the extra part for rounding but keeps less significant digits
        if (lresult >= LONGMUL / LONGDIV) {
            lresult -= LONGMUL / LONGDIV;
            n = (int)n + 1;
            if (n >= 10.0) { n = 1.0; k++; }
        }

        // now build the string; unfortunately, we need to print from right to left and we don't know how long the number will be yet
        // start by printing the exponent
        int digit;
        int digits = 0;
        boolean skip = true;
        n = (int)n;
        // Up to three exponent digits with sign and E, 15 fraction digits, the point, the lead
        // digit and a sign fit the 23 slots.
        final char[] chars = new char[23];
        int n2 = chars.length;
        x = k;
        final boolean sign = x < 0;
        if (sign) { x = -x; }
        // A k of 0 writes no exponent digits; values in [1, 10) take the smallFracDoubleToString
        // path instead.
        while (x > 0) {
            digit = x % 10;
            chars[--n2] = (char)('0' + digit);
            x = x / 10;
        }
        if (sign) { chars[--n2] = '-'; }
        chars[--n2] = 'E';

        for (digits = 0;  digits < LONGPOW;  digits += 1) {
            digit = (int)(lresult % 10l);
            if (skip) {
                if (digit != 0) {
                    skip = false;
                    chars[--n2] = (char)('0' + digit);
                }
            } else {
                chars[--n2] = (char)('0' + digit);
            }
            lresult /= 10l;
        }

        if (skip)   // if the number is all skip zeros, go ahead an add a final zero after the decimal point
                    { chars[--n2] = '0'; }

        chars[--n2] = '.';
        // n was truncated to the single leading digit, 1 to 9.
        chars[--n2] = (char)('0' + (int)n);

        if (negative) { chars[--n2] = '-'; }

        return new SMCharArray(chars, n2, chars.length - n2, false);
    }

    private final static int EXPSHIFT = 52;
    private final static int EXPBIAS  = 1023;
    private final static long HIGHORDER = 0x0010000000000000l;
    private final static int EXPONES  = 2047;

    private final static int MAXLONGBITS = 8 * 8 - 2;   // have to allow for the sign bit and one for division by two

    // log2(10)
    private final static double LOG210 = Math.log(10.0) / Math.log(2.0);

    // for converting longs to digits in their base-10 representation
    private final static int LONGPOW = 15;   // should be large enough that the digits can be read back even after incremental rounding
    private final static int LONGSHIFT = 2;  // extra digits kept for rounding
    private final static long LONGMUL;
    private final static long LONGDIV;
    private final static long LONGADD;   // add half to round
    static {
        // Yields LONGMUL = 10^17, LONGDIV = 100 and LONGADD = 50; 10^17 still fits a long.
        long y = 1;
        for (int i = 0;  i < LONGPOW + LONGSHIFT;  ++i) { y *= 10; }
        LONGMUL = y;
        y = 1;
        for (int i = 0;  i < LONGSHIFT;  ++i) { y *= 10; }
        LONGDIV = y;
        LONGADD = LONGDIV / 2;
    }

    /**
     * Entry i splits 2^i into MULTIPLIER[i] * 10^POWER[i]; for i = 10, 1024 is 1.024 * 10^3.
     */
    private final static double MULTIPLIER[] = new double[1024];
    private final static int POWER[] = new int[1024];
    static {
        int i;
        double psqrt, log, log10;

        log10 = Math.log(10.0);
        for (i = 0;  i < 1024;  ++i) {
            // Builds 2^i directly by placing i + 1023 in the exponent field with an empty
            // fraction.
            psqrt = Double.longBitsToDouble( ((long)(i + EXPBIAS) & 0x00000000000007FFl) << EXPSHIFT);
            log = Math.log(psqrt) / log10;
            POWER[i] = (int)log;
            MULTIPLIER[i] = Math.pow(10.0, log - POWER[i]);
        }
    }

    /**
     * Value is at least 1 here because zero returns earlier. Digits are written backwards before a
     * fixed .0 suffix, so 6 becomes 6.0; 19 digits, .0 and a sign fit 22 slots.
     */
    private static SMCharArray longToString(final long value, final boolean negative) {
        int digit;
        final char[] chars = new char[22];
        int n2 = chars.length;
        long lvalue;

        n2--;
        chars[n2] = '0';
        n2--;
        chars[n2] = '.';
    
        //unfortunately, we need to print from right to left and we don't know how long it's going to be yet
        for (lvalue = value;  lvalue > 0l;  lvalue /= 10l) {
            digit = (int)(lvalue % 10l);
            n2--;
            chars[n2] = (char)('0' + digit);
        }
    
        if (negative) { n2--; chars[n2] = '-'; }
        return new SMCharArray(chars, n2, chars.length - n2, false);
    }

    /**
     * Same layout as longToString; 10 digits, .0 and a sign fit 13 slots.
     */
    private static SMCharArray intToString(final int value, final boolean negative) {
        int digit;
        final char[] chars = new char[13];
        int n = chars.length;
        int intValue;

        n--;
        chars[n] = '0';
        n--;
        chars[n] = '.';

        //unfortunately, we need to print from right to left and we don't know how long it's going to be yet
        for (intValue = value;  intValue > 0;  intValue /= 10) {
            digit = intValue % 10;
            n--;
            chars[n] = (char)('0' + digit);
        }
    
        if (negative) { n--; chars[n] = '-'; }
        return new SMCharArray(chars, n, chars.length - n, false);
    }

}
