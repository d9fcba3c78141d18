/*
 * Static helpers that hand byte and char conversion to a given IConverter. For empty text, the
 * encode methods zero the target byte range themselves and return -1 without calling the
 * converter. The decode methods delegate directly; convertBytesToString wraps the converter's char
 * array in a String.
 */
package com.zalmeto.eda.framework.runtime.common.values.converters;

public final class TextConverterHelper {

    private static final int PADDING_LENGTH = 101;

    /**
     * padding[i] is a zero-filled array of length i, for i from 0 to 100, used as a copy source to
     * clear a byte range.
     */
    private static byte[][] padding = new byte[PADDING_LENGTH][];

    static {
        for (int i = 0; i < PADDING_LENGTH; ++i) {
            padding[i] = new byte[i];
        }
    }

    private TextConverterHelper() {
        // Prevent instantiation
    }

    public static SMCharArray convertBytesToCharArray(final byte[] buffer, final int offset, final int length, final IConverter converter) {
        return converter.convertBytesToCharArray(buffer, offset, length);
    }

    public static String convertBytesToString(final byte[] buffer, final int offset, final int length,
                                              final IConverter converter) {
        char[] array = converter.convertBytesToChars(buffer, offset, length);
        return new String(array);
    }

    public static int convertCharArrayToBytes(final SMCharArray array, final byte[] buffer,
                                              final int offset, final int length, final IConverter converter) {

        final int charLength = array.length;
        // For empty input the whole target range is zeroed. For example, length 10 copies
        // padding[10] into buffer[offset] to buffer[offset + 9], while length 101 or more is
        // cleared by the loop.
        if (charLength == 0) {
            if (length < PADDING_LENGTH) {
                System.arraycopy(padding[length], 0, buffer, offset, length);
            } else {
                for (int i = offset + length - 1; i >= offset; i--) {
                    buffer[i] = 0;
                }
            }
            // -1 marks that nothing was encoded; otherwise the converter's own result is returned.
            return -1;
        }

        // Encodes straight from the view's backing array and start, without copying.
        return converter.convertCharsToBytes(array.data, array.start,
                charLength, buffer, offset, length);
    }

    public static int convertStringToBytes(final String str, final byte[] buffer,
                                           final int offset, final int length, final IConverter converter) {

        final int charLength = str.length();
        if (charLength == 0) {
            if (length < PADDING_LENGTH) {
                System.arraycopy(padding[length], 0, buffer, offset, length);
            } else {
                for (int i = offset + length - 1; i >= offset; i--) {
                    buffer[i] = 0;
                }
            }
            return -1;
        }

        // The String's chars are copied once before encoding.
        return converter.convertCharsToBytes(str.toCharArray(), 0,
                charLength, buffer, offset, length);
    }


}
