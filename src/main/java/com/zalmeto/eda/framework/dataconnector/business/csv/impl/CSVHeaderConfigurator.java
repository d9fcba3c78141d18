package com.zalmeto.eda.framework.dataconnector.business.csv.impl;

import com.zalmeto.eda.framework.dataconnector.business.datasink.interfaces.IRecordWriter;

import java.util.ArrayList;
import java.util.List;

/**
 * Set of configuration options when creating the CSV Writer to provide a header
 * record.
 * 
 *
 */
public class CSVHeaderConfigurator implements IRecordWriter.OutputConfigurator {
	private final List<String> headers;

	public CSVHeaderConfigurator(List<String> headerNames) {
		// Copied so later changes to the caller's list do not alter the header to be written.
		this.headers = new ArrayList<String>(headerNames);
	}

	public String[] getColumnNames() {
		// A new array each call, so callers cannot modify the stored names.
		return headers.toArray(new String[headers.size()]);
	}
}
