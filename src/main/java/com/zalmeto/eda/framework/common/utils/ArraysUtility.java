package com.zalmeto.eda.framework.common.utils;

import aQute.bnd.annotation.ProviderType;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;

/**
 * Static helpers for converting between char arrays and big-endian UTF-16 byte arrays, with or
 * without the FE FF byte order mark.
 */
@ProviderType
public final class ArraysUtility
{
	public static byte[] convertCharArrToByteArr(final char[] messageChars, boolean addUtf16Prefix)
	{
		// Two bytes per char, plus two for the mark when requested; 3 chars with the mark gives 8
		// bytes.
		final int byteLength = addUtf16Prefix ? (messageChars.length+1)*2 : messageChars.length*2;

		final byte[] passwordBytes = new byte[byteLength];
		final ByteBuffer bf = ByteBuffer.wrap(passwordBytes);

		if (addUtf16Prefix)
			bf.put(new byte[]{(byte)0xfe,(byte)0xff});

		// The char view starts at the buffer's current position, so the chars follow the mark;
		// ByteBuffer defaults to big-endian, matching FE FF.
		bf.asCharBuffer().put(messageChars);
		return passwordBytes;
	}

	/**
	 * convert a byte array to char array. If the byte array contains a UTF-16 byte order mark, call this method with offset=2.
	 * @param messageBytes the byte array
	 * @param offset 0 without byte order mark, 2 with UTF-16 byte order mark
	 */
	public static char[] convertByteArrToCharArr(final byte[] messageBytes, final int offset, final int length)
	{
		final CharBuffer cBuffer = ByteBuffer.wrap(messageBytes, offset, length).asCharBuffer();
		// Holds length/2 chars; an odd trailing byte is dropped.
		final char[] result = new char[cBuffer.length()];
		cBuffer.get(result);
		return result;
	}
	
	public static char[] convertUTF16ByteArrToCharArr(final byte[] messageBytes)
	{
		// Needs at least 2 bytes, otherwise the negative length throws; the first two bytes are
		// skipped without being checked.
		return convertByteArrToCharArr(messageBytes, 2, messageBytes.length-2);
	}
	
	public static byte[] convertCharArrToUTF16ByteArr(final char[] messageChars)
	{
		return convertCharArrToByteArr(messageChars, true);
	}

    private ArraysUtility()
    {
        super();
    }
}
