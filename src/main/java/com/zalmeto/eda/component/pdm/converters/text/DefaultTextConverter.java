/*
 * Converts between bytes and chars with the platform default charset, through one lazily created
 * shared instance. Decoding turns a result that is empty or starts with a NUL char into the shared
 * empty constant. Encoding into a caller's array copies at most the room given and returns the
 * count copied. Serialisation writes an int marker of 0 ahead of the default fields, and
 * readObject reads it and throws it away.
 */
package com.zalmeto.eda.component.pdm.converters.text;

import com.zalmeto.eda.framework.runtime.common.values.converters.SMCharArray;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

final class DefaultTextConverter implements ITextConverter, Serializable
{
	private static final long serialVersionUID = 1;
	private static DefaultTextConverter instance;
	
	private DefaultTextConverter(){}
	
	/**
	 * Creates the instance on first call and returns that same object on every later call.
	 */
	static DefaultTextConverter instance()
	{
		if (instance == null)
		{
			instance = new DefaultTextConverter();
		}
		return instance;
	}
	
	public char[] convertBytesToChars(byte[] bytes, int start, int length)
	{
		char[] result = new String(bytes, start, length).toCharArray();
		// Only the first char is tested, so bytes {0, 'A'} decode to the empty constant even
		// though 'A' follows.
		if (result.length == 0 || result[0] == 0) result = EMPTY_CHAR_ARRAY;
		return result;
	}
	
	public SMCharArray convertBytesToCharArray(byte[] bytes, int start, int length)
	{
		char[] result = new String(bytes, start, length).toCharArray();
		// The same NUL-first rule as above; otherwise the decoded array is wrapped whole, from
		// offset 0 to its full length.
		if (result.length == 0 || result[0] == 0) return EMPTY_SM_CHAR_ARRAY;
		return new SMCharArray(result, 0, result.length, false);
	}
	
	public byte[] convertCharsToBytes(char[] chars, int start, int length)
	{
		return new String(chars, start, length).getBytes();
	}
	
	public int convertCharsToBytes(char[] chars, int cStart, int cLength, 
		                           byte[] bytes, int bStart, int bLength)
	{
		byte[] result = new String(chars, cStart, cLength).getBytes();
		// Truncates to bLength. For example, 5 encoded bytes with bLength 3 copies 3 and returns
		// 3, which can cut a multi-byte character in half.
		int length = Math.min(result.length, bLength);
		System.arraycopy(result, 0, bytes, bStart, length);
		return length;
	}
	
    public int convertStringToBytes(String string, int sStart, int sLength, 
    			                    byte[] bytes, int bStart, int bLength)
    {
    	byte[] out;
        int bLen;
        // The substring ends at sStart + sLength and throws StringIndexOutOfBoundsException if
        // that passes the string's end.
        out = string.substring(sStart, sStart + sLength).getBytes();
        bLen = bLength;
        if (bLen > out.length) bLen = out.length;
        java.lang.System.arraycopy(out, 0, bytes, bStart, bLen);
        return bLen;
    }

    // Writes a format marker ahead of the default serialised fields
    private void writeObject( ObjectOutputStream outs )
              throws IOException
    {
      outs.writeInt( 0 );
    
      outs.defaultWriteObject();
    }


    // Reads and discards the format marker
    private void readObject( ObjectInputStream ins )
                                             throws IOException,
                                                    ClassNotFoundException
    {
      ins.readInt();
      ins.defaultReadObject();
    }

}
