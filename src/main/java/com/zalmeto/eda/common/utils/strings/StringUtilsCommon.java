package com.zalmeto.eda.common.utils.strings;

import com.zalmeto.eda.common.utils.comparator.CollatorFactory;

import java.text.CollationElementIterator;
import java.text.CollationKey;
import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.StringTokenizer;

/**
 * Rather than being a new set of StringUtils which could easily conflict with the Apache StringUtils,
 * we'll use this as a common area where static methods and classes will contain string-type logic which
 * is flexible when in other countries.
 */
public final class StringUtilsCommon {

	private StringUtilsCommon() { }

	/**
	 * Shared by compare(Object, Object) and getHashCode, so strings this collator treats as equal
	 * also get equal hash codes.
	 */
	private static final Collator COMPARATOR = CollatorFactory.makeCollator(4);

	/**
	 * Read once at class load. When set, whitespace checks use only the c <= ' ' test and
	 * compare(String, String) uses String.compareTo.
	 */
	private static final boolean ENGLISH = CollatorFactory.ENGLISH;

    /**
     * Confirms if a string contains any invalid characters.
     * @param testStr The string to test.
     * @param restrictedChars A string which represents all the characters which are invalid.
     * @return True if the string does NOT contain these characters and is valid, false if it does contain.
     * 		one or more invalid characters.
     */
    public static boolean isStringValid(String testStr, String restrictedChars) {

    	// Starts true, so a null test string, a null restricted set or an empty restricted set all
    	// report valid.
    	boolean valid = true;

        if (testStr != null &&
        	restrictedChars != null) {

        	for (int i = 0; i < restrictedChars.length(); i++) {

        		if (valid == true) {
        			if (testStr.indexOf(restrictedChars.charAt(i)) != -1) {
        				valid = false;
        			}
        		}
        		else {
        			break;
        		}
        	}
        }

        return valid;

    }

    /**
	 * Splits a string by the specified delimiter. Unlike 'traditional' <code>split</code> implementations,
	 * the result does not contain the delimiter(s) if they occur at the beginning or end of the string.
	 * @param string The string to split.
	 * @param delim The delimiter(s) to split <code>string</code> on.
	 * @return The split string as an array.
	 */
	public static String[] split(String string, String delim) {
		// We don't need to return the delims in the tokens - they're useless.
		StringTokenizer tokenizer = new StringTokenizer(string, delim, false);
		// Counted before any token is consumed so the array is sized exactly. Each character of
		// delim is a separate delimiter and runs of them yield no empty tokens: split(",a,,b,",
		// ",") gives ["a", "b"].
		int size = tokenizer.countTokens();
		String[] ret = new String[size];
		int i = 0;
		while (tokenizer.hasMoreElements()) {
			ret[i++] = tokenizer.nextToken();
		}
		return ret;
	}

	/**
	 * Locates the first occurrence of the given substring within the source string using an internationalised
	 * search. This search is conducted using a <code>RuleBasedCollator</code> with a strength setting of
	 * secondary-level and a decomposition setting of full-decomposition. This will cause
	 * "\u0061\u0300\u0325\u0300" to be equivalent to "\u00e0\u0325\u0300".
	 *
	 * @param source The text to be searched.
	 * @param pattern The string to be searched for.
	 *
	 * @return The zero-index of the first occurrence of the substring, or -1 if it is not found.
	 */
	public static int indexOf(String source, String pattern) {
		RuleBasedCollator collator = CollatorFactory.makeRuleBasedCollator();
		collator.setStrength(Collator.SECONDARY);
		collator.setDecomposition(Collator.FULL_DECOMPOSITION);

		CollationElementIterator sourceCEI = collator.getCollationElementIterator(source);
		CollationElementIterator patternCEI = collator.getCollationElementIterator(pattern);

		int startMatch = -1;
		// Offset of the character that the next source element comes from.
		int offset = 0;
		// An empty pattern leaves e2 at NULLORDER, which no source element equals, so -1 is
		// returned.
		int e2 = patternCEI.next();
		int e1;
		while ((e1 = sourceCEI.next()) != CollationElementIterator.NULLORDER) {
			if (e1 == e2) {
				if (startMatch == -1) {
					startMatch = offset;
				}
				e2 = patternCEI.next();
				if (e2 == CollationElementIterator.NULLORDER) {
					break;  // the whole pattern has been matched
				}
			} else {
				// After a partial match fails, the pattern restarts from its first element and the
				// scan goes back to the character after the one where that match began.
				if (startMatch != -1) {
					patternCEI.reset();
					e2 = patternCEI.next();
					sourceCEI.setOffset(startMatch + 1);
					startMatch = -1;
	            }
	        }
			offset = sourceCEI.getOffset();
		}

	    if (e1 == CollationElementIterator.NULLORDER && e2 != CollationElementIterator.NULLORDER)
	    	startMatch = -1;  //bounced off the end of the source text without finishing the pattern

	    return startMatch;
	}

	/**
	 * Compares two strings; uses <code>String.compareTo</code> for English, otherwise the shared collator.
	 * @param source The reference string object.
	 * @param target The supplied string object.
	 * @return a negative integer, zero, or a positive integer as source is less than, equal to, or greater than target.
	 */
	public static int compare(String source, String target) {

		int comparison = 0;

		if (ENGLISH) {
			// compareTo orders by UTF-16 code unit, so every uppercase ASCII letter sorts before
			// every lowercase one: "Z" before "a".
			comparison = source.compareTo(target);
		}
		else {

			comparison = compare((Object) source, (Object) target);
		}

		return comparison;

	}

	/**
	* Calls <code>java.text.Collator.compare(Object, Object)</code> with the
	* shared collator created with a comparison strength of 4.
	*
	* @param source the first object reference of type <code>String</code> to be compared with <code>target</code>.
	* @param target the second object reference of type <code>String</code> to be compared with <code>source</code>.
	* @return a negative integer, zero, or a positive integer as the first argument is less
	*		than, equal to, or greater than the second.
	*
	* @exception ClassCastException thrown if the arguments are not Strings.
    */
	public static int compare(Object source, Object target) {
		return COMPARATOR.compare(source, target);
	}


	/**
	 * Checks if the given <code>String</code> contains any white space characters.
	 * <p>
	 * White space characters are all characters less than or equal to 32 (“ ”).
	 * </p>
	 *
	 * @param string the <code>String</code> against which the check is to be made.
	 *
	 * @return true if <code>string</code> contains white space and false otherwise.
	 */
	public static boolean containsWhitespace(String string) {
		char[] chars = string.toCharArray();

		boolean containsWhitespace = false;

		// Stops at the first hit; an empty string gives false.
		for (int i=0; i<chars.length && !containsWhitespace; ++i) {

			char c = chars[i];

			if (ENGLISH) {
				if (c <= 32) {
					containsWhitespace = true;
				}
			} else {
			  // Character.isWhitespace adds Unicode separators such as U+2003, but not no-break
			  // spaces such as U+00A0.
			  if (c <= 32 || Character.isWhitespace(c)) {
					containsWhitespace = true;
				}
			}
		}

		return containsWhitespace;
	}

	/**
	 * Obtains a hash code value for a <code>String</code>.
	 *
	 * @param string the <code>String</code> for which a hashcode is to be generated.
	 * @return the hashcode value.
	 */
	public static int getHashCode(String string) {

		int hashCode = 0;

		// Hashing the collation key rather than the raw string keeps hash codes consistent with
		// compare(Object, Object).
		CollationKey collationKey = COMPARATOR.getCollationKey(string);
		if (collationKey == null) {
			hashCode = string.hashCode();
		} else {
			hashCode = collationKey.hashCode();
		}

		return hashCode;
	}

	/**
	 * Removes all of the leading spaces from a string.
	 *
	 * @param string The string from which spaces are to be removed.
	 * @return The string with all the leading spaces removed.
   	 */
	public static String removeLeadingSpaces(String string) {

		int i = 0;
		char[] chars = string.toCharArray();
		int length = chars.length;

		while (i < length) {

			if (ENGLISH) {
				if (chars[i] <= ' ') {
					i++;
				}
				else {
					break;
				}
			}
			else {
		    if (chars[i] <= ' ' || Character.isWhitespace(chars[i])) {
		    	i++;
		    }
		    else {
		    	break;
		    }
			}
		}

		// Returns the same instance when nothing is stripped; an all-blank string yields "".
		return (i > 0) ? string.substring(i, length) : string;

	}

	/**
	 * Removes the trailing spaces from a string. The first character is always kept.
	 *
	 * @param string The string from which spaces are to be removed.
	 * @return The string with the trailing spaces removed.
   	 */
	public static String removeTrailingSpaces(String string) {

		// Starting at 1 keeps index 0 even when it is blank: "   " becomes " ", and "ab  " becomes
		// "ab".
		int start = 1;
		char[] chars = string.toCharArray();
		int length = chars.length;

		while (start < length) {

			if (ENGLISH) {
				if (chars[length - 1] <= ' ') {
					length--;
				}
				else {
					break;
				}
			}
			else {
		    if (chars[length - 1] <= ' ' || Character.isWhitespace(chars[length - 1])) {
					length--;
				} else {
					break;
				}
			}

		}

		return (length < string.length()) ? string.substring(0, length) : string;

	}

	/**
	 * Trims any obvious whitespace (including UNICODE characters) off a
	 * string representing a name.
	 * <p>
	 *
	 * @param string the string to be trimmed.
	 * @return the name with any whitespace removed from the start and end of the string.
	 */
	public static String trim(String string) {

		int start = 0;
		char[] chars = string.toCharArray();
		int length = chars.length;

		while ((start < length)) {

			if (ENGLISH) {
				if (chars[start] <= ' ') {
					start++;
				}
				else {
					break;
				}
			}
			else {
		    if (chars[start] <= ' ' || Character.isWhitespace(chars[start])) {
					start++;
				} else {
					break;
				}
			}

		}

		// Bounded by start so an all-blank string ends with start == length and trims to "". For "
		// ab ", start is 1 and length 3, giving "ab".
		while ((start < length)) {

			if (ENGLISH) {
				if (chars[length - 1] <= ' ') {
					length--;
				}
				else {
					break;
				}
			}
			else {
		    if (chars[length - 1] <= ' ' || Character.isWhitespace(chars[length - 1])) {
					length--;
				} else {
					break;
				}
			}

		}

		return performTrim(start, length, string);

	}

	/**
	 * Performs the required substringing behaviour for <code>trim</code>, using the specified start and
	 * end character index. If the start is still 0 and the end is still the length of the original string,
	 * we avoid copying those 2 things, and just return the original string.
	 * <p>
	 *
	 * @param start The character index to begin the substring from.
	 * @param length The index where we finish the substring.
	 * @param string The string we are substringing from.
	 * @return The substringed string.
     */
	private static String performTrim(int start, int length, String string) {

		// Returns the original instance when nothing was trimmed, avoiding a copy.
		if (start <= 0 && length >= string.length()) {
			return string;
		} else {
			return string.substring(start, length);
		}

	}

	/**
	 * Escapes the regular expression special characters in a string by prefixing each with a backslash.
	 *
	 * @param stringToEscape The string whose special characters are to be escaped.
	 * @return The escaped string.
	 */
	public static String escapeRegexSpecials(String stringToEscape) {
		String ret = null;
		// The replacement is a literal backslash followed by the matched character ($1), so "a.b"
		// becomes "a\.b" and "(x)" becomes "\(x\)".
		ret = stringToEscape.replaceAll("(\\.|\\$|\\[|\\]|\\^|\\*|\\+|\\{|\\}|\\(|\\)|\\\\|\\?|\\|)", "\\\\$1");
		return ret;
	}

}
