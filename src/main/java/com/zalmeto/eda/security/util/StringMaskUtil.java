package com.zalmeto.eda.security.util;

/** Masks String */
public class StringMaskUtil {
    /** Mask Interval - Low Limit */
    public static final int MASK_INTERVAL_LO = 1;
    /** Mask Interval - High Limit */
    public static final int MASK_INTERVAL_HI = Integer.MAX_VALUE;

    /** Hidden constructor to prevent class instantiation. */
    private StringMaskUtil() {
    }

    /**
     * <pre>
     * Mask the every interval-th character in the source String with replacement.
     *
     * Mask the String by replacing the every interval-th character with replacement character.
     *
     * i.e.
     *
     *   mask( "9999 9999 9999 9999", 4, '.' ) returns "999. 99.9 9.99 .999"
     * </pre>
     *
     * @param source
     *            String
     * @param interval
     *            interval of replacement must be in range of MASK_INTERVAL_LO( 1 ) to MASK_INTERVAL_HI( Integer.MAX_VALUE )
     * @param replacement
     *            char to replace with
     * @return String that is the same length as the source String
     * @throws IllegalArgumentException
     *             if interval is not in range [ MASK_INTERVAL_LO, MASK_INTERVAL_HI ]
     */
    public static String mask(String source, int interval, char replacement) throws IllegalArgumentException {
        if (source == null || source.equals("")) return source;
        if (interval < MASK_INTERVAL_LO) throw new IllegalArgumentException("interval should be [" + MASK_INTERVAL_LO + ", " + MASK_INTERVAL_HI + "]; interval=" + interval);

        char[] chars = source.toCharArray();
        for (int i = interval - 1; i < chars.length; i += interval) {
            chars[i] = replacement;
        }

        return new String(chars);
    }

    /**
     * Mask every 2nd character of the source String with a ".".
     *
     * @see StringMaskUtil#mask( String, int, char )
     */
    public static String mask2Dot(String source) throws IllegalArgumentException {
        return mask(source, 2, '.');
    }
}
