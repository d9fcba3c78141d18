package com.zalmeto.eda.common.utils.strings;

import com.zalmeto.eda.common.utils.comparator.CollatorFactory;

import java.text.CollationElementIterator;
import java.text.CollationKey;
import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.StringTokenizer;

/**
 * String helper methods.
 */
public final class StringUtilsCommon {

    // Collator at level 4, used for all collator based string operations
    private static final Collator COMPARATOR = CollatorFactory.makeCollator(4);
    /**
     * When set, comparison uses String.compareTo and whitespace means any char at or below 0x20.
     * Otherwise the collator and Character.isWhitespace are used.
     */
    private static final boolean ENGLISH = CollatorFactory.ENGLISH;

    /**
     * Private default constructor
     */
    private StringUtilsCommon() {
    }

    /**
     * tells if a string contains no forbidden character(characters in restrictedChars)
     * 
     * @param testStr    string to test
     * @param restrictedChars list of characters not allowed
     * @return true if testStr contains no forbidden character from restrictedChars, false if not
     */
    public static boolean isStringValid(String testStr, String restrictedChars) {
        // A null testStr or null restrictedChars counts as valid, and so does an empty
        // restrictedChars.
        boolean valid = true;
        if (testStr != null && restrictedChars != null) {
            for (int i = 0; i < restrictedChars.length() && valid; i++) {
                valid = testStr.indexOf(restrictedChars.charAt(i)) == -1;
            }
        }
        return valid;
    }

    /**
     * Splits this string around matches of the given characters.
     * 
     * @param string  source string
     * @param delim splitting delimiter
     * @return String[]
     */
    public static String[] split(String string, String delim) {
        String[] ret = null;
        // Delimiters are dropped and runs of them give no empty tokens, e.g. split("a,,b", ",")
        // gives {"a", "b"}.
        StringTokenizer tokenizer = new StringTokenizer(string, delim, false);
        int size = tokenizer.countTokens();
        ret = new String[size];
        int i = 0;
        while (tokenizer.hasMoreElements()) {
            ret[i++] = tokenizer.nextToken();
        }
        return ret;
    }

    /**
     * Returns the index within this string of the first occurrence of the specified substring. The
     * integer returned is the smallest value k such that: this.startsWith(str, k)
     *
     * @param    source the String to search in.
     * @param    pattern the String to search for.
     * @return    if the pattern string occurs as a substring within source, then the index of the
     *    first character of the first such substring is returned; if it does not occur as a
     *    substring, -1 is returned.
     *
     */
    public static int indexOf(String source, String pattern) {

        RuleBasedCollator collator = CollatorFactory.makeRuleBasedCollator();

        // SECONDARY strength ignores case differences but keeps accent differences. Full
        // decomposition lets precomposed and decomposed forms match.
        collator.setStrength(Collator.SECONDARY);
        collator.setDecomposition(Collator.FULL_DECOMPOSITION);

        CollationElementIterator sourceCEI = collator.getCollationElementIterator(source);
        CollationElementIterator patternCEI = collator.getCollationElementIterator(pattern);

        int startMatch = -1;
        // Offset of the character that the next source element comes from.
        int offset = 0;
        int sourceElement;
        // An empty pattern starts at NULLORDER, so the method returns -1 rather than 0.
        int patternElement = patternCEI.next();
        while ((sourceElement = sourceCEI.next()) != CollationElementIterator.NULLORDER) {
            if (sourceElement != patternElement) {
                if (startMatch != -1) {
                    patternCEI.reset();
                    patternElement = patternCEI.next();
                    sourceCEI.setOffset(startMatch + 1);
                    startMatch = -1;
                }
            } else {
                if (startMatch == -1) {
                    startMatch = offset;
                }
                patternElement = patternCEI.next();
                if (patternElement == CollationElementIterator.NULLORDER) {
                    break;
                }
            }
            offset = sourceCEI.getOffset();
        }
        // if the sourceElement is null and the patternElement is not null, 
        // means that the sourceString is shorter than the pattern string, 
        // it's impossible to get a right match 
        if (sourceElement == CollationElementIterator.NULLORDER && patternElement != CollationElementIterator.NULLORDER) {
            startMatch = -1;
        }

        return startMatch;

    }

    /**
     * Compares two Strings.
     *
     * @param source The first string to compare.
     * @param target The second string to compare.
     * @return the value 0 if the two strings are equal; a positive integer if source follows target
     *         in character order; and a negative integer if source precedes target in character
     *         order.
     */
    public static int compare(String source, String target) {
        // Orders by UTF-16 code units here, e.g. "Z" before "a". The other branch uses the level-4
        // collator.
        if (ENGLISH) {
            return source.compareTo(target);
        }
        return compare((Object) source, (Object) target);
    }

    /**
     * Collator.compare casts both arguments to String.
     */
    public static int compare(Object source, Object target) {
        return COMPARATOR.compare(source, target);
    }

    /**
     * Tests if a string contains any white or blank character.
     *
     * @param string Target string to check for spaces.
     * @return true The String contains a white or blank space character.
     */
    public static boolean containsWhitespace(String string) {
        // Under ENGLISH only chars at or below 0x20 count. Otherwise Unicode spaces above 0x20
        // also count.
        char[] chars = string.toCharArray();
        boolean containsWhitespace = false;
        for (int i = 0; i < chars.length && !containsWhitespace; i++) {
            char c = chars[i];
            if (ENGLISH) {
                containsWhitespace = (c <= 0x20);
            } else {
                containsWhitespace = ((c <= 0x20) || Character.isWhitespace(c));
            }
        }
        return containsWhitespace;

    }

    /**
     * Returns a hash code of a String
     *
     * @param string the String to be hashed
     * @return a hash code for the String passed
     *
     */
    public static int getHashCode(String string) {
        int hashCode = 0;
        // Strings with equal collation keys get equal hashes, so this stays consistent with the
        // collator ordering.
        CollationKey key = COMPARATOR.getCollationKey(string);
        if (key == null) {
            hashCode = string.hashCode();
        } else {
            hashCode = key.hashCode();
        }
        return hashCode;

    }

    /**
     * Removes leading white and blank characters.
     */
    public static String removeLeadingSpaces(String string) {
        int start = 0;

        final char[] chars = string.toCharArray();

        final int length = chars.length;
        while ((start < length)
                && (ENGLISH ? chars[start] <= 0x20 : ((chars[start] <= 0x20) || Character.isWhitespace(chars[start])))) {
            start++;
        }
        // Returns the same instance when nothing is removed.
        return (start > 0) ? string.substring(start, length) : string;
    }

    /**
     * Removes trailing white and blank characters, always keeping the first character.
     */
    public static String removeTrailingSpaces(String string) {
        // Starting at 1 never removes the first character, so "   " becomes " " and never "".
        int start = 1;

        final char[] chars = string.toCharArray();

        int length = chars.length;
        while ((start < length)
                && (ENGLISH ? chars[length - 1] <= 0x20
                        : ((chars[length - 1] <= 0x20) || Character.isWhitespace(chars[length - 1])))) {
            length -= 1;
        }
        return (length < string.length()) ? string.substring(0, length) : string;
    }

    /**
     * Removes leading and trailing white and blank characters.
     */
    public static String trim(String string) {
        int start = 0;

        final char[] chars = string.toCharArray();

        int length = chars.length;
        while ((start < length)
                && (ENGLISH ? chars[start] <= 0x20 : ((chars[start] <= 0x20) || Character.isWhitespace(chars[start])))) {
            start++;
        }

        // Shares start with the first loop, so an all-blank string ends with start == length and
        // trims to "".
        while ((start < length)
                && (ENGLISH ? chars[length - 1] <= 0x20
                        : ((chars[length - 1] <= 0x20) || Character.isWhitespace(chars[length - 1])))) {
            length -= 1;
        }

        return performTrim(start, length, string);
    }

    private static String performTrim(int start, int length, String string) {
        // Returns the same instance when nothing is trimmed.
        return (start <= 0 && length >= string.length()) ? string : string.substring(start, length);
    }

}
