package com.zalmeto.eda.framework.runtime.common;

import com.zalmeto.eda.common.utils.strings.StringUtilsCommon;

/**
 * Every method passes its arguments unchanged to StringUtilsCommon and returns its result.
 * Behaviour, including on null input, is therefore whatever that class defines.
 */
@Deprecated
public final class StringUtils {

    /**
     * No instances, because all members are static.
     */
    private StringUtils() {
    }

    /**
     * Checks to see whether the string contains one of the characters that are not a valid character of the restrictedchars string parameters
     * @param testString A String to check
     * @param restrictedChars The restricted characters
     * @return  True if valid, False if invalid
     * @deprecated Please use {@link StringUtilsCommon} instead
     */
    @Deprecated
    public static boolean isStringValid(String testString, String restrictedChars) {
    	return StringUtilsCommon.isStringValid(testString,restrictedChars);
    }

    /**
     * Split a String into an array using the delimiter supplied.
     *
     * @param string a String.String
     * @param delim a String.String
     * @return A String[] of substrings
     * @deprecated Please use {@link StringUtilsCommon} instead
     */
    @Deprecated
    public static String[] split(String string, String delim) {
        return StringUtilsCommon.split(string, delim);
    }

    /**
     * Finds the index of a pattern within a source.
     * @param source a String.String
     * @param pattern a String.String
     * @return Position Index, 0+, or -1 if NOT found
     * @deprecated Please use {@link StringUtilsCommon} instead
     */
    @Deprecated
    public static int indexOf(String source, String pattern) {
        return StringUtilsCommon.indexOf(source, pattern);
    }

    /**
     * Compare two Strings.
     * @param source a String.String
     * @param target a String.String
     * @return Compare value
     * @deprecated Please use {@link StringUtilsCommon} instead
     */
    @Deprecated
    public static int compare(String source, String target) {
        return StringUtilsCommon.compare(source, target);
    }

    /** Compare two Strings.
     * @param oSource Object String.String
     * @param oTarget Object String.String
     * @return Compare value
     * @deprecated Please use {@link StringUtilsCommon} instead
     **/
    @Deprecated
    public static int compare(Object oSource, Object oTarget) {
    	// A call with two String arguments binds to compare(String, String) at compile time. This
    	// overload is chosen only when a static argument type is Object.
    	return StringUtilsCommon.compare(oSource, oTarget);
    }

    /** Whitespace check.
     * @param str String to check whitespace presence
     * @return true = Whitespace present, false = No whitespace present
     * @deprecated Please use {@link StringUtilsCommon} instead
     */
    @Deprecated
    public static boolean containsWhitespace(String str) {
    	return StringUtilsCommon.containsWhitespace(str);
    }

    /** Returns a hash code.
     * @param str string to create hash code for
     * @return int hash code for string
     * @deprecated Please use {@link StringUtilsCommon} instead
     */
    @Deprecated
    public static int getHashCode(String str) {
    	return StringUtilsCommon.getHashCode(str);
    }

    /**
     * Remove All leading spaces at the Beginning of the string.
     * @param str a String.String
     * @return String without "Leading Spaces"
     * @deprecated Please use {@link StringUtilsCommon} instead
     */
    @Deprecated
    public static String removeLeadingSpaces(String str) {
    	return StringUtilsCommon.removeLeadingSpaces(str);
    }

    /**
     * Remove All trailing spaces at the end of the string.
     * @param str a String.String
     * @return String without "Trailing Spaces"
     * @deprecated Please use {@link StringUtilsCommon} instead
     */
    @Deprecated
    public static String removeTrailingSpaces(String str) {
    	return StringUtilsCommon.removeTrailingSpaces(str);
    }

    /**
     * Remove both leading and trailing spaces.
     * @param str a String.String
     * @return String without "Spaces"
     * @deprecated Please use {@link StringUtilsCommon} instead
     */
    @Deprecated
    public static String trim(String str) {
        return StringUtilsCommon.trim((str));
    }
}
