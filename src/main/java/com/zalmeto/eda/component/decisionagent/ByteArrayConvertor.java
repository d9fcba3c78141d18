package com.zalmeto.eda.component.decisionagent;

/**
 * This class contains methods used to read a series of bytes from
 * a byte array into an integer, and to write an integer into a
 * series of bytes.
 *
 */
public final class ByteArrayConvertor {

    /**
     * Static methods only. This class cannot be instantiated.
     */
    private ByteArrayConvertor() {

    }

    /**
     * The method will convert the given bytes into an integer value
     * (big-endian).
     *
     * @param bytes the byte array to read from
     * @param start the offset to start reading from
     * @param length the number of bytes to read
     *
     * @return the generated int
     */
    public static int read(final byte[] bytes, final int start, final int length) {
        // Reads big-endian: {0x01, 0x02} with length 2 gives 258. Past 4 bytes the high bytes
        // shift out, and with 4 bytes a top byte of 0x80 or more gives a negative result.
        int out = 0;

        for (int i = 0; i < length; i++) {
            out = (out << 8) + (bytes[start + i] & 0xFF);
        }
        return out;
    }

    /**
     * The method will write the given value
     * (big-endian).
     * @param v value to write
     * @param bytes the byte array to write to
     * @param start the offset to start writing at
     * @param length the number of bytes to write
     */
    public static void write(final int v, final byte[] bytes, final int start, final int length) {
        int value = v;
        // Writes the low-order length bytes big-endian: 258 with length 2 gives 0x01, 0x02. Higher
        // bytes are dropped. The shift keeps the sign, so a negative value pads with 0xFF.
        for (int i = length - 1; i >= 0; i--) {
            bytes[start + i] = (byte) (value & 0xFF);
            value >>= 8;
        }
    }
}
