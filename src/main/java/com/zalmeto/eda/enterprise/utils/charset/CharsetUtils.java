/*
 * Checks charset names against the running JVM and falls back to the platform default charset name
 * when the preferred name is null, malformed or unsupported.
 */
package com.zalmeto.eda.enterprise.utils.charset;

import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;

public final class CharsetUtils {

    private CharsetUtils() {

    }

    public static String getSupportedCharset(final String preferredCharset) {
        return isCharsetSupported(preferredCharset) ? preferredCharset : Charset.defaultCharset().name();
    }

    public static boolean isCharsetSupported(final String charset) {
        try {
            // Null is rejected before the lookup, and a malformed name throws, which is caught
            // below as false.
            return charset == null ? false : Charset.isSupported(charset);
        } catch (IllegalCharsetNameException e) {
            return false;
        }
    }
}
