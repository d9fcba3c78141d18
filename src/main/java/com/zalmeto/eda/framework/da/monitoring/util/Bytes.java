/*
 * Static helpers for reading big-endian integers from byte arrays and formatting single bytes as
 * hex.
 */
package com.zalmeto.eda.framework.da.monitoring.util;

import java.nio.ByteBuffer;
import java.nio.LongBuffer;
import java.util.Locale;

public final class Bytes {

	private Bytes() {
	}

	public static int toInteger(final byte[] bytes) {
		if (bytes.length < 4) {
			throw new IllegalArgumentException(
																					"Minimum length of byte array to be converted to integer is 4.");
		}

		// Only the first byte keeps its sign and the rest are masked to 0..255: {0,0,1,2} gives
		// 258, four 0xFF bytes give -1, and bytes past index 3 are ignored.
		return (bytes[0] << 24) + ((bytes[1] & 0xFF) << 16) + ((bytes[2] & 0xFF) << 8) + (bytes[3] & 0xFF);
	}

	public static long toLong(final byte[] bytes) {
		if (bytes.length < 8) {
			throw new IllegalArgumentException(
																					"Minimum length of byte array to be converted to long is 8.");
		}

		ByteBuffer bytebuffer = ByteBuffer.wrap(bytes);
		LongBuffer longbuffer = bytebuffer.asLongBuffer();
		// A wrapped buffer defaults to big-endian and reads only the first 8 bytes.
		return longbuffer.get();
	}

	public static String toHexString(final byte bite) {
		String hexed = Integer.toHexString((int) bite & 0xFF).toUpperCase(Locale.getDefault());
		// Pads single digits, so byte 5 gives "05" and byte -1 gives "FF".
		if (hexed.length() == 1) {
			return "0" + hexed;
		}

		return hexed;
	}

	public static String formatToHexString(final byte b) {
		return "0x" + toHexString(b);
	}
}
