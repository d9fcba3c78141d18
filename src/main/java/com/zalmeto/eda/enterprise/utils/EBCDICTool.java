package com.zalmeto.eda.enterprise.utils;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.BitSet;

import name.benjaminjwhite.zdecimal.PackDec;
import name.benjaminjwhite.zdecimal.ZoneDec;

// class to handle the translation of alphanumeric EBCDIC
public final class EBCDICTool {

	/**
	 * CP1047 must be available in the runtime, since the charset is looked up once when the class
	 * loads.
	 */
	public static final String EBCDIC_NAME = "CP1047";
	private static final Charset EBCDIC_CHARSET = Charset.forName(EBCDIC_NAME);
	private static final char DECIMAL_POINT = '.';

	// EBCDIC 0-9
	private static final byte[] EBCDIC_TABLE = {
			(byte) 0xC0,
			(byte) 0xC1,
			(byte) 0xC2,
			(byte) 0xC3,
			(byte) 0xC4,
			(byte) 0xC5,
			(byte) 0xC6,
			(byte) 0xC7,
			(byte) 0xC8,
			(byte) 0xC9,
			(byte) 0xD0,
			(byte) 0xD1,
			(byte) 0xD2,
			(byte) 0xD3,
			(byte) 0xD4,
			(byte) 0xD5,
			(byte) 0xD6,
			(byte) 0xD7,
			(byte) 0xD8,
			(byte) 0xD9
	};

	// strings represent signed numbers
	private static final String[] NUMBERS = {
			"+0",
			"+1",
			"+2",
			"+3",
			"+4",
			"+5",
			"+6",
			"+7",
			"+8",
			"+9",
			"-0",
			"-1",
			"-2",
			"-3",
			"-4",
			"-5",
			"-6",
			"-7",
			"-8",
			"-9",
	};

	private EBCDICTool() {
	}

	/**
	 *
	 * @param bytes the EBCDIC bytes
	 * @return String translated from EBCDIC
	 */
	public static String translateEBCDIC(byte[] bytes) {
		// Bytes that CP1047 cannot map become the replacement character instead of raising an
		// error.
		return EBCDIC_CHARSET.decode(ByteBuffer.wrap(bytes)).toString();
	}

	/**
	 *
	 * @param string utf-8 the string that will be translated to EBCDIC
	 * @return byte[] EBCDIC
	 */
	public static byte[] toEBCDIC(String string) {
		byte[] encoded = null;
		// Characters that CP1047 cannot encode are replaced, not rejected.
		ByteBuffer buffer = EBCDIC_CHARSET.encode(string);
		// Returns null when the encoded buffer is not backed by an array.
		if(buffer.hasArray()) {
			encoded = buffer.array();
		}
		return encoded;
	}

	/**
	 *
	 * @param bytes packed decimal EBCDIC bytes
	 * @param decimalPlaces number of decimal places that will be inserted
	 * @return String translated from packed EBCDIC to a String
	 */
	public static String translatePackedDecimalEBCDIC(byte[] bytes, int decimalPlaces) {
		// Packed input is expanded to zoned bytes first, so both formats share the sign handling
		// below.
		byte[] unpacked = toZoned(bytes);
		return translateSignedEBCDIC(unpacked, decimalPlaces);
	}

	/**
	 * @param number value to be converted to packed EBCDIC
	 * @return byte[] packed EBCDIC
	 */
	public static byte[] toPackedDecimalEBCDIC(long number) {
		return PackDec.longToPack(number);
	}

	/**
	 *
	 * @param bytes zoned decimal EBCDIC bytes
	 * @param decimalPlaces number of decimal places that will be inserted
	 * @return String translated from EBCDIC
	 */
	public static String translateSignedEBCDIC(byte[] bytes, int decimalPlaces) {

		StringBuilder numberString = new StringBuilder(bytes.length + 2);

		// The array must hold at least one byte. The last byte carries the sign and the final
		// digit; the rest is decoded as plain text.
		byte signedByte = bytes[bytes.length - 1];
		String ebcdicNum = EBCDICTool.translateEBCDIC(bytes);
		ebcdicNum = ebcdicNum.substring(0, ebcdicNum.length() - 1);

		String overPunch = null;
		boolean found = false;
		// EBCDIC_TABLE and NUMBERS pair by index and must stay the same length and order. A match
		// at index 13 gives "-3".
		for (int i = 0; i < EBCDIC_TABLE.length && !found; i++) {
			if (signedByte == EBCDIC_TABLE[i]) {
				overPunch = NUMBERS[i];
				found = true;
			}
		}
		// Example: leading text "12" with a last byte matching index 13 gives "-123".
		if (overPunch != null) {
			numberString.append(overPunch.charAt(0));
			numberString.append(ebcdicNum);
			numberString.append(overPunch.charAt(1));
		} else {
			// With no table match, the sign is a space and the last byte is decoded as an ordinary
			// character.
			numberString.append(" ");
			numberString.append(ebcdicNum);
			numberString.append(EBCDICTool.translateEBCDIC(new byte[]{signedByte}));
		}

		if (decimalPlaces > 0) {
			// The point is counted back from the end, so decimalPlaces 2 turns "-123" into
			// "-1.23". A value larger than the string length throws.
			numberString.insert(numberString.length() - decimalPlaces, DECIMAL_POINT);
		}

		return numberString.toString();
	}

	/**
	 *
	 * @param number value to be converted to zoned EBCDIC
	 * @return byte[] zoned EBCDIC
	 * @throws UnsupportedEncodingException
	 */
	public static byte[] toZonedDecimalEBCDIC(long number) throws UnsupportedEncodingException {
		return ZoneDec.longToZone(number);
	}

	//convert from base 10 integer to to BitSet[0] containing the first 4 bits, and BitSet[1] containing the last 4 bits
	private static BitSet[] bitSetsFromBase10(byte bb) {

		BitSet[] bb2 = new BitSet[2];

		bb2[0] = new BitSet(4);
		bb2[1] = new BitSet(4);

		int l_bb = Integer.valueOf(bb);
		// Java bytes are signed; adding 256 maps -1 to 255, so every byte lands in 0..255.
		if (l_bb < 0) {
			l_bb = 256 + l_bb;
		}

		int m7, m6, m5, m4, m3, m2, m1, m0;

		// Each step takes one power of two off the top, and bit 3 of each set is the highest bit
		// of its nibble. Example: 200 = 128+64+8 gives a first set of {3,2} and a second set of
		// {3}.
		m7 = l_bb / 128;
		l_bb = l_bb - m7 * 128;
		if (m7 > 0) {
			bb2[0].set(3);
		}

		m6 = l_bb / 64;
		l_bb = l_bb - m6 * 64;
		if (m6 > 0) {
			bb2[0].set(2);
		}

		m5 = l_bb / 32;
		l_bb = l_bb - m5 * 32;
		if (m5 > 0) {
			bb2[0].set(1);
		}

		m4 = l_bb / 16;
		l_bb = l_bb - m4 * 16;
		if (m4 > 0) {
			bb2[0].set(0);
		}

		m3 = l_bb / 8;
		l_bb = l_bb - m3 * 8;
		if (m3 > 0) {
			bb2[1].set(3);
		}

		m2 = l_bb / 4;
		l_bb = l_bb - m2 * 4;
		if (m2 > 0) {
			bb2[1].set(2);
		}

		m1 = l_bb / 2;
		l_bb = l_bb - m1 * 2;
		if (m1 > 0) {
			bb2[1].set(1);
		}

		m0 = l_bb;
		if (m0 > 0) {
			bb2[1].set(0);
		}
		return bb2;
	}

	//convert from zoned BitSet to base 10 integer
	private static int intBase10ZonedFromBitSet(BitSet bb) {

		// Reads bits 0 to 3 with weights 1, 2, 4 and 8.
		int l_bb = 0;

		boolean m0, m1, m2, m3;

		m0 = bb.get(0);
		m1 = bb.get(1);
		m2 = bb.get(2);
		m3 = bb.get(3);

		if (m0) {
			l_bb = l_bb + 1;
		}
		if (m1) {
			l_bb = l_bb + 2;
		}
		if (m2) {
			l_bb = l_bb + 4;
		}
		if (m3) {
			l_bb = l_bb + 8;
		}

		// Values 11 and 13 get 208 added; every other value from 0 to 15 gets 240.
		if (l_bb < 10) {
			l_bb = l_bb + 240;
		} else if (l_bb == 10) {
			l_bb = l_bb + 240;
		} else if (l_bb == 11) {
			l_bb = l_bb + 208;
		} else if (l_bb == 12) {
			l_bb = l_bb + 240;
		} else if (l_bb == 13) {
			l_bb = l_bb + 208;
		} else if (l_bb == 14) {
			l_bb = l_bb + 240;
		} else if (l_bb == 15) {
			l_bb = l_bb + 240;
		}

		return l_bb;
	}

	//convert from BitSet to base 10 integer
	private static int intBase10FromBitSet(BitSet bb) {

		// Same weights as above, but the raw nibble value 0 to 15 is returned. Bits above 3 are
		// ignored.
		int l_bb = 0;

		boolean m0, m1, m2, m3;

		m0 = bb.get(0);
		m1 = bb.get(1);
		m2 = bb.get(2);
		m3 = bb.get(3);

		if (m0) {
			l_bb = l_bb + 1;
		}
		if (m1) {
			l_bb = l_bb + 2;
		}
		if (m2) {
			l_bb = l_bb + 4;
		}
		if (m3) {
			l_bb = l_bb + 8;
		}

		return l_bb;
	}

	//unpack the bytes without converting them from EBCDIC to UTF
	private static byte[] toZoned(byte[] bytes) {
		// Every byte but the last yields two zoned bytes and the last yields one, so 3 packed
		// bytes become 5. An empty array throws here.
		byte[] unpackedBytes = new byte[(bytes.length * 2) - 1];

		int pos = -1;
		for (int i = 0; i < bytes.length - 1; i++) {
			BitSet[] bits = bitSetsFromBase10(bytes[i]);
			pos++;
			unpackedBytes[pos] = (byte) intBase10ZonedFromBitSet(bits[0]);
			pos++;
			unpackedBytes[pos] = (byte) intBase10ZonedFromBitSet(bits[1]);
		}

		// The last byte holds the final digit in its high nibble and the sign in its low nibble.
		BitSet[] bits = bitSetsFromBase10(bytes[bytes.length - 1]);
		int digit = intBase10FromBitSet(bits[0]);
		int sign = intBase10FromBitSet(bits[1]);

		//C (12): + (decimal: +0)
		//D (13): - (decimal: -0)
		//F (15): positive sign, unsigned (decimal: +0)
		if (sign == 12) {
			digit = digit + 192;
		} else if (sign == 13) {
			digit = digit + 208;
		} else {
			// Any sign nibble other than 12 or 13, not just 15, is handled as unsigned.
			digit = digit + 240;
		}

		pos++;
		unpackedBytes[pos] = (byte) digit;
		return unpackedBytes;
	}
}
