package com.zalmeto.eda.framework.runtime.common.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Class is responsible to parse CSV input data into string records
 */
public class CsvParser<T extends Exception> 
{
	/**
	 * The first line is returned as row 0 with the data rows. T lets subclasses throw a checked
	 * exception from the hooks.
	 */
	public String[][] parseCsv(BufferedReader reader) throws IOException, T
	{
		List<String[]> recordList = new ArrayList<>();
		String header = reader.readLine();
		if (header==null)
		{
			handleEmptyFile();
		}
		else
		{
			// Consider header to be of String[] type (so lets name it char names, handle it also as data)
			String charNames[] = new CsvLineParser(header).parseLine();
			recordList.add(charNames);
			String curLine;
			int currentRecordNo = 0;
			while ((curLine = reader.readLine()) != null)
			{
				currentRecordNo++;
				if (curLine.trim().isEmpty())
				{
					// Passes the 1-based file line, so the first line after the header is 2; blank
					// lines are skipped.
					handleEmptyLine(currentRecordNo+1); // +1 because we need to include header
				}
				else
				{
					String[] values = new CsvLineParser(curLine).parseLine();
					recordList.add(values);
				}
			}
		}
		return recordList.toArray(new String[recordList.size()][]);
	}
	
	public String[] parseCsv(String line, boolean doTrim)
	{	
		return	new CsvLineParser(line, doTrim).parseLine();
	}
	
	/**
	 * Does nothing by default, so empty input returns an empty array.
	 */
	protected void handleEmptyFile() throws T
	{		
	}
	
	protected void handleEmptyLine(int lineNumber) throws T
	{

	}
	
}
