/*
 * Converts text for single-byte charsets through two 256-entry lookup tables built once in the
 * constructor. The tables come from encoding chars U+0000 to U+00FF and decoding bytes 0 to 255.
 * The constructor throws UnsupportedEncodingException when either result is not exactly 256 long.
 * Each conversion walks the shorter of the two lengths and indexes a table. If an index runs off
 * an array, the catch rewinds to the starting positions and redoes the whole range with String and
 * the named charset.
 */
package com.zalmeto.eda.component.pdm.converters.text;

import com.zalmeto.eda.framework.runtime.common.values.converters.SMCharArray;

import java.io.UnsupportedEncodingException;

class TableBasedTextConverter implements ITextConverter
{
	private static final long serialVersionUID = -7029321452734066323L;
	/**
	 * Indexed by 128 plus the signed byte, so byte 0x80 (-128) uses slot 0 and byte 0 uses slot
	 * 128.
	 */
	private char[] bytesToChars;
	/**
	 * Indexed by the char value; a char above U+00FF falls outside the table and triggers the
	 * fallback path.
	 */
	private byte[] charsToBytes;
	private final String encoding;
	private final String invalidEncodingWasPreviouslyValid;

	TableBasedTextConverter(String encoding) throws UnsupportedEncodingException
	{
		this.encoding = encoding;
		invalidEncodingWasPreviouslyValid = ("Invalid encoding " + encoding + ": was previously valid");
		
		char[] chars = new char[256];
		byte[] bytes = new byte[256];
		for (int i = 0; i < 256; i++)
		{
			chars[i] = (char)i;
			bytes[i] = (byte)i;
		}

		charsToBytes = new String(chars).getBytes(encoding);
		char[] b2c = new String(bytes, encoding).toCharArray();
		// Table is indexed by 128 + signed byte value
		bytesToChars = new char[256];
		// Decoded bytes 0 to 127 go to slots 128 to 255.
		System.arraycopy(b2c, 0, bytesToChars, 128, 
				Math.min(128, b2c.length));
		if (b2c.length > 127)
		{
			// Decoded bytes 128 to 255, which are negative as signed Java bytes, go to slots 0 to
			// 127. For example, byte 0xFF is -1, so b2c[255] lands in slot 127.
			System.arraycopy(b2c, 128, bytesToChars, 0, b2c.length - 128);
		}
		if ((b2c.length != 256) || (charsToBytes.length != 256))
		{
			throw new UnsupportedEncodingException("Characters exist that are not one byte long");
		}
	}

	public char[] convertBytesToChars(byte[] bytes, int start, int length)
	{
		char c;
		// Only the first byte is looked up; if it decodes to U+0000, the whole range is treated as
		// empty.
		c = bytesToChars[128 + bytes[start]];
		if (c != 0)
		{
			char[] result = new char[length];
			convertBytesToChars(bytes, start, length, result, 0, length);
			return result;
		}
		return EMPTY_CHAR_ARRAY;
	}
	
	public SMCharArray convertBytesToCharArray(byte[] bytes, int start, int length)
	{
		char c;
		c = bytesToChars[128 + bytes[start]];
		if (c != 0)
		{
			char[] result = new char[length];
			convertBytesToChars(bytes, start, length, result, 0, length);
			return new SMCharArray(result, 0, length, false);
		}
		return EMPTY_SM_CHAR_ARRAY;
	}
	
	/**
	 * Converts min(bLength, cLength) items and returns that count. The index 128 + byte always
	 * lies in 0 to 255, so the catch is reached only when the given bytes or chars arrays run out.
	 */
	private int convertBytesToChars(byte[] bytes, int bStart, int bLength,
									char[] chars, int cStart, int cLength)
	{
		int bLen = bLength;
		int cLen = cLength;
		int bStrt = bStart;
		int cStrt = cStart;
		
		if (bLen > cLen)
		{
			bLen = cLen;
		}
		else
		{
			cLen = bLen;
		}
		try
		{
			while (bLen-- > 0)
			{
				chars[cStrt++] = bytesToChars[128 + bytes[bStrt++]];
			}
			return cLen;
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			try
			{
				// At the failing step, both starts have advanced k+1 times, and bLen has dropped
				// to cLen-k-1. So cLen - bLen equals k+1, and subtracting it restores the starting
				// offsets.
				cStrt = cStrt - Math.abs(cLen - bLen);
				bStrt = bStrt - Math.abs(cLen - bLen);
				char[] out2 = new String(bytes, bStrt, cLen, encoding).toCharArray();
				// The decoded result may be shorter than cLen, so the count actually copied is
				// returned.
				int amount = Math.min(out2.length, cLen);
				System.arraycopy(out2, 0, chars, cStrt, amount);
				return amount;
			}
			catch (UnsupportedEncodingException e2)
			{
				throw new RuntimeException( invalidEncodingWasPreviouslyValid );
			}
		}
	}
	
	public byte[] convertCharsToBytes(char[] chars, int start, int length)
	{
		// One byte per char, which the constructor's 256-length check guarantees for table hits.
		byte[] result = new byte[length];
		convertCharsToBytes(chars, start, length, result, 0, length);
		return result;
	}
	
	public int convertCharsToBytes(char[] chars, int cStart, int cLength, 
		                           byte[] bytes, int bStart, int bLength)
	{
		int bLen = bLength;
		int cLen = cLength;
		int bStrt = bStart;
		int cStrt = cStart;
		
		if (bLen > cLen)
		{
			bLen = cLen;
		}
		else
		{
			cLen = bLen;
		}
		try
		{
			while (bLen-- > 0)
			{
				// A char above U+00FF throws here and sends the whole range to the charset-based
				// fallback below.
				bytes[bStrt++] = charsToBytes[chars[cStrt++]];
			}
			return cLen;
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			try
			{
				// Same rewind as in decoding: cLen - bLen equals the number of steps started, k+1,
				// so both offsets return to where they began.
				cStrt = cStrt - Math.abs(cLen - bLen);
				bStrt = bStrt - Math.abs(cLen - bLen);
				byte[] out2 = new String(chars, cStrt, cLen).getBytes(encoding);
				int amount = Math.min(out2.length, cLen);
				System.arraycopy(out2, 0, bytes, bStrt, amount);
				return amount;
			}
			catch (UnsupportedEncodingException e2)
			{
				throw new RuntimeException( invalidEncodingWasPreviouslyValid );
			}
		}
	}
	
    public int convertStringToBytes(String string, int sStart, int sLength, 
    			                    byte[] bytes, int bStart, int bLength)
    {
    	int bLen = bLength;
    	int sLen = sLength;
    	int bStrt = bStart;
    	int sStrt = sStart;
        
        // Clamps both counts to the smaller of sLength and bLength; that shared count is returned
        // on the table path.
        if (sLen > bLen)
        {
        	sLen = bLen;
        }
        else
        {
        	bLen = sLen;
        }
    	try
        {
    		while (bLen-- > 0)
             {
    			bytes[bStrt++] = charsToBytes[string.charAt(sStrt++)];
             }
             return sLen;
         }
    	catch (ArrayIndexOutOfBoundsException e)
         {
    		try
			{
    			// sLen - bLen again equals the steps started, so the substring is re-encoded from
    			// the original sStart.
    			sStrt = sStrt - Math.abs(sLen - bLen);
    			bStrt = bStrt - Math.abs(sLen - bLen);
    			byte[] out2 = string.substring(sStrt, sStrt + sLen).getBytes(encoding);
    	        int amount = Math.min(out2.length, sLen);
    	        System.arraycopy(out2, 0, bytes, bStrt, amount);
                return amount;
			}
    		catch (UnsupportedEncodingException e2)
			{
    			throw new RuntimeException( invalidEncodingWasPreviouslyValid );
			}
         }
    }
}
