package com.zalmeto.eda.framework.dataconnector.business.csv.impl;

import com.zalmeto.eda.framework.dataconnector.business.csv.interfaces.ICSVConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.LineNumberReader;

/* package */class CSVLineReader extends CSVReader
{

	/**
	 * Constructor
	 * 
	 * @param is
	 * @param config
	 * @throws IOException
	 */
	public CSVLineReader(InputStream is, ICSVConfig config) throws IOException
	{
		super(is, config);
	}

	/**
	 * Skip a number of lines.
	 * 
	 * @param lines the number of lines to skip.
	 * @exception IOException if an I/O error occurs
	 */
	public void skipLines(final long lines) throws IOException
	{
		// A count of zero or less skips nothing.
		for (long i = 0; i < lines; ++i)
		{
			// Skips physical text lines, not CSV records, so a quoted value spanning two lines
			// counts as two.
			String line = reader.readLine();
			if (line == null)
			{
				break;
			}
		}
		// Fewer lines than requested: just return quietly.
	}

	/**
	 * Creates and returns reader for the given input stream
	 * 
	 * This method creates a line number reader.
	 * 
	 * @param is
	 *            The input stream
	 * @return {@code Reader} instance
	 */
	@Override
	protected BufferedReader createReader(final InputStream is)
	{
		// LineNumberReader keeps track of the current line number as lines are read.
		return new LineNumberReader(new UnicodeReader(is, null));
	}

}
