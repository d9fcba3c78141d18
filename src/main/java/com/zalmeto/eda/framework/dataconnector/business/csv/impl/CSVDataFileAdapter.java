package com.zalmeto.eda.framework.dataconnector.business.csv.impl;

import com.zalmeto.eda.framework.dataconnector.business.adapter.exceptions.DataAdapterException;
import com.zalmeto.eda.framework.dataconnector.business.adapter.interfaces.DataAdapterConfig;
import com.zalmeto.eda.framework.dataconnector.business.adapter.interfaces.IDataAdapterConfig;
import com.zalmeto.eda.framework.dataconnector.business.csv.interfaces.ICSVConfig;
import com.zalmeto.eda.framework.dataconnector.business.csv.interfaces.ICSVFactory;
import com.zalmeto.eda.framework.dataconnector.business.csv.interfaces.ICSVWriter;
import com.zalmeto.eda.framework.dataconnector.business.datasource.interfaces.IHeaderRecordReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * This is the implementation of the file based data adapter. It works with
 * CSV files using local file system as its source.
 * 
 *
 */
public class CSVDataFileAdapter extends CSVDataAdapter<File> {
	private IDataAdapterConfig config;

	/**
	 * Instantiates a new Comma Separated Value (CSV) Data Adapter with the
	 * default data adapter configuration.
	 */
	public CSVDataFileAdapter() {
		// No file is set yet; setDataSource must supply one before a reader, writer or name is
		// asked for.
		this.config = new DataAdapterConfig();
	}

	/**
	 * Instantiates a new Comma Separated Value (CSV) Data Adapter for the
	 * specified file with the default data adapter configuration.
	 *
	 * @param csvFile
	 *            The CSV database file to operate on.
	 */
	public CSVDataFileAdapter(File csvFile) {
		// The file is set before the config so both fields are filled whichever constructor is
		// used.
		initialise(csvFile);
		this.config = new DataAdapterConfig();
	}

	/**
	 * Instantiates a new Comma Separated Value (CSV) Data Adapter for the
	 * specified file with the specified data adapter configuration.
	 *
	 * @param config
	 *            The {@link com.zalmeto.eda.framework.dataconnector.business.adapter.interfaces.IDataAdapterConfig}
	 *            configuration for this adapter.
	 * @param csvFile
	 *            The CSV database file to operate on.
	 */
	public CSVDataFileAdapter(IDataAdapterConfig config, File csvFile) {
		initialise(csvFile);
		this.config = config;
	}

	@Override
	protected ICSVWriter getCSVWriter()
			throws DataAdapterException {
		try {
			ICSVFactory factory = CSVFactory.getInstance();
			ICSVConfig csvConfig = factory.createCSVConfig();
			// Opened without append, so an existing file is truncated and the header and records
			// replace its contents.
			FileOutputStream outStream = new FileOutputStream(csvDataSource);
			// Only default CSV settings are used for writing; the adapter config is not applied
			// here.
			return factory.createCSVWriter(outStream, csvConfig, true);
		} catch (FileNotFoundException ex) {
			// A missing or unopenable file is reported as 00009 with its path.
			throw new DataAdapterException("00009", ex,
					new String[] { csvDataSource.getPath() });
		}
	}

	@Override
	protected IHeaderRecordReader getCSVReader()
			throws DataAdapterException {
		ICSVFactory factory = CSVFactory.getInstance();

		ICSVConfig csvConfig = factory.createCSVConfig();
		// The trim setting is the only adapter option passed to the reader; quote, delimiter and
		// null marker stay at their defaults.
		csvConfig.setTrimValue(this.config.getTrimValue());

		try {
			// The header line is read as soon as the reader is created.
			FileInputStream inStream = new FileInputStream(csvDataSource);
			return factory.createCSVHeaderReader(inStream, csvConfig);
		} catch (FileNotFoundException ex) {
			throw new DataAdapterException("00009", ex,
					new String[] { csvDataSource.getPath() });
		}
	}

	@Override
	public String getMimeType() {
		return "application/x-vnd.eda.tester.csv";
	}

	@Override
	public String getDataSourceName() {
		// Only the file name is given, without its directory.
		return csvDataSource.getName();
	}

}
