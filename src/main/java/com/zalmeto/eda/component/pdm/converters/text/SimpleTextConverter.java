/*
 * Converts text through a named charset using String's decoding constructor and getBytes, with the
 * charset checked once when the object is built. After that check, each
 * UnsupportedEncodingException is rethrown as an unchecked RuntimeException carrying a prebuilt
 * message. Decoding maps an empty result, or one whose first char is NUL, to the shared empty
 * constants. Encoding into a caller's buffer copies at most bLength bytes.
 */
package com.zalmeto.eda.component.pdm.converters.text;

import com.zalmeto.eda.framework.runtime.common.values.converters.SMCharArray;

import java.io.UnsupportedEncodingException;

class SimpleTextConverter implements ITextConverter
{
	private static final long serialVersionUID = 2259330883156592110L;
	private final String encoding;
	/**
	 * Built once in the constructor, so no catch block has to concatenate a message.
	 */
	private final String invalidEncodingWasPreviouslyValid;

	SimpleTextConverter(String encoding) throws UnsupportedEncodingException
	{
		this.encoding = encoding;
		invalidEncodingWasPreviouslyValid = ("Invalid encoding " + encoding + ": was previously valid");
		//force check of encoding
		" ".getBytes(encoding);
	}

	public char[] convertBytesToChars(byte[] bytes, int start, int length)
	{
		try
		{
			char[] result = new String(bytes, start, length, encoding).toCharArray();
			// A leading NUL char counts as empty even when later chars are not NUL.
			if (result.length > 0 && result[0] != 0) return result;
			return EMPTY_CHAR_ARRAY;
		}
		catch( UnsupportedEncodingException exception )
		{
			throw new RuntimeException( invalidEncodingWasPreviouslyValid );
		}
	}
	
	public SMCharArray convertBytesToCharArray(byte[] bytes, int start, int length)
	{
		try
		{
			char[] result = new String(bytes, start, length, encoding).toCharArray();
			if (result.length == 0 || result[0] == 0) return EMPTY_SM_CHAR_ARRAY;
			return new SMCharArray(result, 0, result.length, false);
		}
		catch( UnsupportedEncodingException exception )
		{
			throw new RuntimeException( invalidEncodingWasPreviouslyValid );
		}
	}
	
	public byte[] convertCharsToBytes(char[] chars, int start, int length)
	{
		try
		{
			return new String(chars, start, length).getBytes(encoding);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new RuntimeException( invalidEncodingWasPreviouslyValid );
		}
	}
	
	public int convertCharsToBytes(char[] chars, int cStart, int cLength, 
		                           byte[] bytes, int bStart, int bLength)
	{
		try
		{
			// Encodes the chars with this charset, then copies the shorter of the encoded length
			// and bLength and returns that count.
			byte[] result = new String(chars, cStart, cLength).getBytes(encoding);
			int length = Math.min(result.length, bLength);
			System.arraycopy(result, 0, bytes, bStart, length);
			return length;
		}
		catch (UnsupportedEncodingException e)
		{
			throw new RuntimeException( invalidEncodingWasPreviouslyValid );
		}
	}
	
    public int convertStringToBytes(String string, int sStart, int sLength, 
    			                    byte[] bytes, int bStart, int bLength)
    {
        byte[] out;
        int bLen;
        try
        {
          // The substring ends at sStart + sLength; the copy is truncated to bLength and the count
          // copied is returned.
          out = string.substring(sStart, sStart + sLength).getBytes(encoding);
          bLen = bLength;
          if (bLen > out.length) bLen = out.length;
          java.lang.System.arraycopy(out, 0, bytes, bStart, bLen);
          return bLen;
        }
        catch( UnsupportedEncodingException e )
        {
        	throw new RuntimeException( invalidEncodingWasPreviouslyValid );
        }
    }
}
