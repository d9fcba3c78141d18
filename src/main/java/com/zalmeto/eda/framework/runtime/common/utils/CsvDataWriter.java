package com.zalmeto.eda.framework.runtime.common.utils;

import java.io.PrintWriter;

/**
 * Class is responsible to build csv file from table data
 */
public class CsvDataWriter
{
	private static final char CSV_QUOTE = '"';
	private static final char CSV_COMMA = ',';
	private static final char CSV_NL = '\n';
	private static final char CSV_CR = '\r';
	
	private static final char CSV_SEPARATOR = CSV_COMMA;
	
	private static final String EMPTY_CSV_VALUE = "";
	
	/**
	 * Fields are joined with commas; an empty array gives an empty line.
	 */
	private String constructCsvLine (String[] values)
	{
		StringBuilder sb = new StringBuilder();
		
		// Iterate over each attribute and construct line
		boolean first = true;
		for(String value : values)
		{
			if(first)
			{
				first = false;
			}
			else
			{
				sb.append(CSV_SEPARATOR);
			}
			
			// Null is written as an empty field, so reading it back cannot tell null from "".
			if(value == null)
			{
				sb.append(EMPTY_CSV_VALUE);
			}
			else
			{
				sb.append(modifyValueAccordingToCsvRules(value));
			}
		}
		
		return sb.toString();
	}
	
	private String modifyValueAccordingToCsvRules(String value)
	{
		StringBuilder builder = new StringBuilder();
		// Values with a comma, quote, CR or LF are wrapped in quotes, and inner quotes are
		// doubled, e.g. a"b becomes "a""b".
		if(isQuoted(value)) builder.append(CSV_QUOTE);
		if(isEscaped(value)) 
		{
			builder.append(value.replace("\"", "\"\""));
		}
		else
		{
			builder.append(value);
		}
		if(isQuoted(value)) builder.append(CSV_QUOTE);
		return builder.toString();
	}
	
	/**
	 * Method returns true if specified value needs to be quoted as it contains characters "\n\r,"
	 * @param value
	 * @return
	 */
	private boolean isQuoted(String value)
	{
		return value.indexOf(CSV_COMMA)>-1 || value.indexOf(CSV_QUOTE)>-1 || value.indexOf(CSV_NL)>-1 || value.indexOf(CSV_CR)>-1;
	}

	/**
	 * Method returns true if specified value needs to be escaped as it contains '"' character
	 * @param value
	 * @return
	 */
	private boolean isEscaped(String value)
	{
		return value.indexOf(CSV_QUOTE)>-1;
	}

	public void writeCsv(PrintWriter printer, String[][] records)
	{
		for(int i = 0; i < records.length; i++)
		{
			String line = constructCsvLine(records[i]);
			// println ends each record with the platform line separator.
			printer.println(line);
		}
	}

}
