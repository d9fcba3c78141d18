package com.zalmeto.eda.framework.runtime.common.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses one line into fields. The values list is never cleared, so each line needs its own
 * parser.
 */
public final class CsvLineParser
{
	private static final char CSV_QUOTE = '"';
	private static final char CSV_SEPARATOR = ',';
	private static final String EMPTY_CSV_VALUE = "";
	/**
	 * The two-character text backslash-zero is read as null.
	 */
	private static final String ASCII_NULL_VALUE = "\\0"; // Consider this line "55,,"title\0""
	
	private boolean doTrim;
	private final List<String> values = new ArrayList<>();
	private final StringBuilder builder = new StringBuilder();
	private final char[] chLine;
	private int idx;
	
	CsvLineParser(String line)
	{
		chLine = line.toCharArray();
		doTrim = true;
	}

	CsvLineParser(String line, boolean doTrim)
	{
		chLine = line.toCharArray();
		this.doTrim = doTrim;
	}
	
	public String[] parseLine()
	{
		idx=0;
		while (idx < chLine.length)
		{
			char ch = chLine[idx];
			if (ch == CSV_QUOTE)
			{
				readQuotedValue();
			}
			else if (ch == CSV_SEPARATOR)
			{
				readValue();
			}
			else
			{
				appendCharacter();
			}
			idx++;
		}
		// Add last thing that was possibly not yet added to values
		String value = getBuilderValue();
		// An empty last field is not added, e.g. "a,b," gives two values, and an empty line gives
		// an empty array.
		if (value.length()>0)
		{
			if (value.equals(ASCII_NULL_VALUE)) value = null;
			values.add(value);
		}
		String[] retVal = new String[values.size()];
		values.toArray(retVal);
		return retVal;
		
	}
	
	private String getBuilderValue()
	{
		String trimmedValue;
		
		if(doTrim)
		{
			trimmedValue = builder.toString().trim();
		}
		else
		{
			trimmedValue = builder.toString();			
		}
		
		return trimmedValue;
		
	}
	/**
	 * Method will read the rest of the line until end of quoted value is reached.
	 * When end of quoted value is reached added value will be added to list of all line values
	 */
	private void readQuotedValue()
	{
		// Read while end of the quoted value
		char lastChar = 0;
		boolean startQuote = false;

		// Scans from just after the opening quote; idx moves past a closing quote that ends the
		// value, or to the end of the line when no such quote is found.
		for (int quoteIdx = idx+1; quoteIdx < chLine.length; quoteIdx++)
		{
			char ch = chLine[quoteIdx];

			if (ch == CSV_QUOTE)
			{
				// An odd quote may close the value; a quote directly after it is an escaped quote,
				// e.g. "a""b" yields a"b.
				startQuote = (!startQuote); // switch quote status
				int newPos = -1; // current position

				// Check if next char in line is separator which indicate end of quoted value (do not change position regardless)
				if (startQuote) newPos = isEndOfCellValue(quoteIdx, chLine);

				// When new position is set, it indicates end of CSV cell value and start of new one
				if (newPos > -1)
				{
					// Store value
					String value = getBuilderValue(); 
					// Quoted values are never turned into null, so a quoted empty field stays ""
					// while an unquoted one becomes null.
					values.add(value);
					builder.setLength(0);
					idx = newPos; // set current new position
					return;
				}

				// Check if escaped
				if (lastChar == CSV_QUOTE) 
				{
					builder.append(ch);
					lastChar = 0;
				}
				else
				{
					lastChar = ch;
				}
			}
			else
			{
				// Add character inside quotes
				builder.append(ch);
				lastChar = ch;
			}
		}	
		idx = chLine.length;
	}
	
	/**
	 * Method returns index of next character which is CSV column separator character or -1<br>
	 * White characters are passed and next character examined<br>
	 * Examples:
	 * <ul>
	 * <li> returns offset of ',' when all characters <white-space> until ','
	 * <li> returns -1 when something different than <white-space> until ','
	 * </ul>
	 * @param index
	 * @return separator character or -1 in case not found
	 */
	private static int isEndOfCellValue (int index, char[] chLine)
	{
		// Skips whitespace after a closing quote and returns the comma's index; reaching the end
		// of the line returns the line length, which also ends the value.
		int ret = index+1; 

		if (ret < chLine.length)
		{
			char nextChar = chLine[ret];
			if (CSV_SEPARATOR == nextChar) 
			{
				return ret;
			}
			else if (Character.isWhitespace(nextChar))
			{
				ret = isEndOfCellValue(ret, chLine);
			}
			else 
			{
				ret = -1;
			}
		}
		
		return ret;
	}
	
	/**
	 * Method will add current built value to list of values<br>
	 * Empty value will be set to null
	 */
	private void readValue()
	{
		// Trimmed to empty or equal to backslash-zero means null.
		String value = getBuilderValue();
		// Treat empty value as null
		if (value.equals(EMPTY_CSV_VALUE)) value = null;
		else if (value.equals(ASCII_NULL_VALUE)) value = null;
		values.add(value);
		builder.setLength(0);
	}

	/**
	 * Method will append character to current builder
	 */
	private void appendCharacter()
	{
		builder.append(chLine[idx]);
	}
}
