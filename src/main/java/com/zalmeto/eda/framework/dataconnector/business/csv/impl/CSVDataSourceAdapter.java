package com.zalmeto.eda.framework.dataconnector.business.csv.impl;

import com.zalmeto.eda.framework.dataconnector.business.adapter.exceptions.DataAdapterException;
import com.zalmeto.eda.framework.dataconnector.business.csv.interfaces.ICSVConfig;
import com.zalmeto.eda.framework.dataconnector.business.csv.interfaces.ICSVFactory;
import com.zalmeto.eda.framework.dataconnector.business.csv.interfaces.ICSVWriter;
import com.zalmeto.eda.framework.dataconnector.business.datasource.impl.HeaderRecordReaderFactory;
import com.zalmeto.eda.framework.dataconnector.business.datasource.interfaces.IDataSource;
import com.zalmeto.eda.framework.dataconnector.business.datasource.interfaces.IHeaderRecordReader;
import com.zalmeto.eda.security.util.FileUtilities;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * This is an implementation of the data source adapter. It works with
 * CSV Data Source definitions.
 * 
 *
 */
public class CSVDataSourceAdapter extends CSVDataAdapter<IDataSource> {

	/**
	 * Instantiates a new Comma Separated Value (CSV) Data Adapter.
	 */
	public CSVDataSourceAdapter() {
	}

	/**
	 * Instantiates a new Comma Separated Value (CSV) Data Adapter for a
	 * Data source.
	 *
	 * @param csvDataSource
	 *            The DSL Data source to adapt.
	 */
	public CSVDataSourceAdapter(DataSourceCSV csvDataSource) {
		// Only a DataSourceCSV is accepted here, but setDataSource accepts any IDataSource.
		initialise(csvDataSource);
	}

	@Override
	protected ICSVWriter getCSVWriter()
			throws DataAdapterException {
		// The output path is read from the data source's parsed parameters under the csv key.
		String csvPath = csvDataSource.getParsedParams().get(
				IDataSource.ParamKeys.csv.name());
		try {
			ICSVFactory factory = CSVFactory.getInstance();

			ICSVConfig csvConfig = factory.createCSVConfig();
			// The file is opened through FileUtilities, not directly as in the file adapter.
			FileOutputStream outStream = FileUtilities.createFileOutputStream(csvPath);
			// As with the file adapter, only default CSV settings are used for writing.
			return factory.createCSVWriter(outStream, csvConfig, true);
		} catch (FileNotFoundException ex) {
			// Open failures are reported as 00009 with the configured path.
			throw new DataAdapterException("00009", ex,
					new String[] { csvPath });
		}
	}

	@Override
	protected IHeaderRecordReader getCSVReader()
			throws DataAdapterException {
		// The reader is built entirely from the data source's parameters; no ICSVConfig from this
		// class is applied.
		HeaderRecordReaderFactory factory = new HeaderRecordReaderFactory();
		return factory.makeRecordReader(csvDataSource.getParsedParams());
	}

	@Override
	public String getMimeType() {
		return "application/x-vnd.eda.tester.csv.datasource";
	}

	@Override
	public String getDataSourceName() {
		// Uses the data source's own string form as its display name.
		return csvDataSource.toString();
	}

	
}
