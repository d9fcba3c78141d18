package com.zalmeto.eda.enterprise.core.utils;

import java.util.Arrays;

/**
 * Helpers for passwords kept in char arrays.
 */
public final class CharUtil {

    private CharUtil() {
    }

    /**
     * @return true for a null or zero-length array
     */
    public static boolean isEmpty(char[] chars) {
        return chars == null || chars.length == 0;
    }

    /**
     * Overwrites every character with zero, in place. A null array is left alone.
     */
    public static void resetChar(char[] chars) {
        if (chars != null) {
            Arrays.fill(chars, '\0');
        }
    }
}
