package com.zalmeto.eda.framework.runtime.common.utils;

import java.io.UnsupportedEncodingException;
import java.text.NumberFormat;

/**
 Class to take a byte array and return String representations in various formats. 
 */
public class ByteArrayViewer
{
	private static final char[] HEX_VALUES = {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
	private static final String NEW_LINE = System.getProperty("line.separator"); 
	private final String prefix;

	/**
	 * Static binary to hex conversion method.
	 */
	public static String toHexString(byte[] bytes, int offset, int length)
	{
		// Two hex digits per byte with single spaces between, e.g. {0x0A, 0xFF} gives "0a ff";
		// offset + length must lie within bytes.
		StringBuffer hexString = new StringBuffer(length * 3);
		for(int i = 0; i < length; i++)
		{
			byte b = bytes[offset + i];
			// Masking after the shift drops the sign bits of negative bytes, so the index stays in
			// 0..15.
			hexString.append(HEX_VALUES[(b >> 4) & 0x0F]);
			hexString.append(HEX_VALUES[b & 0x0F]);
			if(i < length - 1)
			{
				hexString.append(" ");
			}
		}
		return hexString.toString();
	}


	// Raw bytes to be dumped
	byte []			inputByteArray	= null;
	// Default output format
	NumberFormat 	nf				= null;

	/**
	 * Constructor, sets up byte array to be dumped
	 * and sets default offset format.
	 *
	 * @param inputByteArray byte array to be dumped.
	 */
	public ByteArrayViewer(byte[] inputByteArray, String prefix)
	{
		this.inputByteArray = inputByteArray;
		// Offsets print as at least six digits without grouping, e.g. 16 becomes "000016".
		nf = NumberFormat.getNumberInstance();
		nf.setGroupingUsed(false);
		nf.setMinimumIntegerDigits(6);
		this.prefix = prefix;
	}


	/**
	 * Method to  output:<br>
	 * <samp>
	 * 000000    33 33 01 00 02 00 03 00 04 00 00 00 06 00 88 3E<br>
	 * 000016    04 00 00 00 10 3F 00 00 00 00 00 00 00 00 00 00<br>
	 * 000032    00 00 00 00</br>
	 * </samp>
	 */
	public String toPrintableHex(int charactersPerLine)
	{
		// The first line's offset is written up front; each later offset is written only when the
		// previous line has filled.
		StringBuffer hexOutput =  new StringBuffer("000000    ");
		String hexString = "";
		int columnCount = 0;
		int offset = 0;

		for(int x = 0; x < inputByteArray.length; x++)
		{
			// Masking turns the signed byte into 0..255 so negative bytes don't become "ffffff.."
			// strings.
			hexString = Integer.toHexString(inputByteArray[x] & 0x000000FF);

			// Just in case we need to pad 0s (for the marginal value 9h converts to 9)
			if(hexString.length()==1)
			{
				hexString = "0" + hexString;
			}
			hexOutput.append(hexString.toUpperCase());
			hexOutput.append(" ");

			columnCount++;
			if(columnCount >= charactersPerLine)
			{
				columnCount = 0;
				// The offset counts bytes, moving by charactersPerLine per line, e.g. 0, 16, 32
				// for 16 per line.
				offset += charactersPerLine;
				hexOutput.append(NEW_LINE); // platform line separator
				hexOutput.append(nf.format(offset));
				hexOutput.append("    ");
			}
		}
		return hexOutput.toString();
	}

	/**
	 * Method to output, per line of bytes, the offset followed by the characters
	 * in the given code page, then the high hex digits and the low hex digits
	 * written vertically beneath each character. Each line is prefixed with the
	 * configured prefix and the current thread name.
	 */
	public String toVerticalPrintableHex(int charactersPerLine, String codePage)
	{
		// Gives e.g. "R7:main:" when a prefix is set, else just "main:".
		StringBuffer newPrefix = new StringBuffer(50);
		if (prefix!=null && prefix.length()>0)
		{
			newPrefix.append(prefix);
			newPrefix.append(':');
		}
		newPrefix.append(Thread.currentThread().getName());
		newPrefix.append(':');

		StringBuffer charLine = new StringBuffer(charactersPerLine);
		String character="";
		StringBuffer hexLine1 = new StringBuffer(charactersPerLine);
		StringBuffer hexLine2 = new StringBuffer(charactersPerLine);
		String hexString = "";
		StringBuffer hexOutput = new StringBuffer(charactersPerLine);
		int columnCount = 0;
		int offset = 0;


		for(int x = 0; x < inputByteArray.length; x++)
		{
			hexString = Integer.toHexString(inputByteArray[x] & 0x000000FF);

			// Just in case we need to pad 0s (for the marginal value 9h converts to 9)
			if(hexString.length()==1)
			{
				hexString = "0" + hexString;
			}
			hexString = hexString.toUpperCase();
			
			// Determine the text
			try
			{
				// Each byte is decoded on its own, so a character spanning several bytes is never
				// shown whole.
				character = new String(inputByteArray, x, 1, codePage);
			} catch(UnsupportedEncodingException uee)
			{
				// An unknown code page replaces the whole dump with this message.
				return "unsupported codepage";
			}

			// Control characters and empty decodes become a space, keeping the character line
			// aligned with the hex lines below it.
			if("".equals(character) || Character.isISOControl(character.charAt(0)))
			{
				character = " "; // don't want line feed or carriage return
			}

			charLine.append(character);
			
			// Build
			hexLine1.append(hexString.substring(0,1));
			// High digit on one line and low on the next, e.g. 0x41 shows "4" then "1" under its
			// character.
			hexLine2.append(hexString.substring(1,2));
			
			// Create line
			columnCount++;
			// The last byte also ends a line, so a short final line is still written.
			if(columnCount >= charactersPerLine || x == inputByteArray.length-1)
			{
				hexOutput.append(NEW_LINE); // platform line separator
				hexOutput.append(newPrefix);
				hexOutput.append(nf.format(offset));
 				hexOutput.append("  ");
				hexOutput.append(charLine);
				hexOutput.append(NEW_LINE);
				hexOutput.append(newPrefix);
				// Eight spaces match the six-digit offset plus two spaces, so the hex digits sit
				// under their characters.
				hexOutput.append("        ");
				hexOutput.append(hexLine1);
				hexOutput.append(NEW_LINE);
				
				hexOutput.append(newPrefix);
				hexOutput.append("        ");
				hexOutput.append(hexLine2);
				hexOutput.append(NEW_LINE);
				hexOutput.append(newPrefix);

				charLine.setLength(0);
				hexLine1.setLength(0);
				hexLine2.setLength(0);
				columnCount = 0;
				offset += charactersPerLine;
			}
		}
		return hexOutput.toString();
	}
}
