/*
 * Contract for moving text between bytes and characters: decode a byte range into a char array or
 * an SMCharArray, or encode a char range into a byte buffer region.
 */
package com.zalmeto.eda.framework.runtime.common.values.converters;

public interface IConverter {
    public static final char[] EMPTY_CHAR_ARRAY = "".toCharArray();
    
    public static final SMCharArray EMPTY_SM_CHAR_ARRAY = new SMCharArray(EMPTY_CHAR_ARRAY);

    public char[] convertBytesToChars(byte[] buffer, int start, int length);

    public SMCharArray convertBytesToCharArray(byte[] buffer, int start, int length);

    public int convertCharsToBytes(char[] chars, int charStart,
                                   int charCount, byte[] buffer, int start, int length);
}
