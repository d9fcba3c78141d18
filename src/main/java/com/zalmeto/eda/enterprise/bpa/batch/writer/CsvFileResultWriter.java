package com.zalmeto.eda.enterprise.bpa.batch.writer;

import com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.batch.OutputData;
import com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.batch.OutputDataStatus;
import com.zalmeto.eda.enterprise.bpa.batch.model.OutputDataWrapper;
import com.zalmeto.eda.enterprise.bpa.conversion.api.OutputDataToStringConverter;

import java.io.IOException;

/**
 * Used to create the details output file. Initializes the writer for the
 * file on the first write and flushes the headers and data to the file.
 *
 */
public class CsvFileResultWriter extends AbstractFileResultWriter<OutputDataWrapper> {

	/**
	 * This converter is used to convert the output data record into a
	 * delimiter-separated string.
	 */
	private OutputDataToStringConverter converter;

	/**
	 * The separator written before each record.
	 */
	private String recordSeparator;

	/**
	 * This default value of the {@link OutputDataStatus#SUCCESS} status output
	 * data, whenever {@link OutputData#getDataMap()} is empty.
	 */
	String defaultOutputValue;


	/**
	 * Sets the filename of the output file to be written.
	 * 
	 * @param filename
	 *            this filename should not have leading or trailing white spaces
	 *            or have the extension.
	 */
	public CsvFileResultWriter(String filename){

		super(filename);
	}

	@Override
	public void write(OutputDataWrapper data) throws FileWritingException {
		try {
			// The file is opened and the header written only on the first record, so a writer that
			// never receives data creates no file.
			if (bufferedWriter == null) {
				initWriter();
				writeHeader();
			}
			if (bufferedWriter != null) { // safety check for dependency
				// The separator goes before each record, not after, so the first one also ends the
				// header line and the file has no trailing separator. With an empty header the
				// file starts with a separator.
				bufferedWriter.write(recordSeparator);
				
				// constructing mandatory record output data
				bufferedWriter.write(constructMandatoryOutputData(data));
				OutputData outputData = data.getOutputData();
				// Only SUCCESS records get data columns; any other status ends the line after the
				// error message.
				if (outputData.getStatus() == OutputDataStatus.SUCCESS) {
					String value;
					// An empty data map writes defaultOutputValue as a single extra column instead
					// of running the converter.
					if (outputData.getDataMap().isEmpty()) {
						value = this.defaultOutputValue;
					} else {
						value = converter.transmutate(outputData);
					}

					bufferedWriter.write(converter.getDelimiter() + value);
				}
			}
		} catch (Exception e){
			// Any failure, including a NullPointerException from an unset converter, is wrapped so
			// callers deal with one exception type.
			throw new FileWritingException(e.getMessage(), e);
		}

	}

	/**
	 * Create the required output data based on data in 
	 * {@link OutputDataWrapper} object 
	 * @param data writting data
	 * @return the line of data to write into the file
	 */
	private String constructMandatoryOutputData(OutputDataWrapper data) {
		StringBuilder sb = new StringBuilder();
		
		OutputData outputData = data.getOutputData();
		String delimiter = converter.getDelimiter();

		// With delimiter "," and no error, a SUCCESS record starts "T1,42,SUCCESS,,". Null error
		// fields become empty strings, not "null".
		sb.append(data.getTxnId()).append(delimiter);
		sb.append(outputData.getId()).append(delimiter);
		sb.append(outputData.getStatus()).append(delimiter);
		sb.append((outputData.getErrorCode() == null) ? "" : outputData.getErrorCode()).append(delimiter);
		sb.append((outputData.getErrorMessage() == null) ? "" : outputData.getErrorMessage());
		
		return sb.toString();
	}

	/**
	 * Flushes the header of this writer with delimiter-separated header names.
	 * 
	 * @throws IOException
	 */
	private void writeHeader() throws IOException {
		String header = converter.getFullHeader();
		if (header != null && !header.isEmpty()) {
			bufferedWriter.write(header);
		}
	}

	/**
	 * Sets the converter to be used to convert {@link OutputData} into a
	 * delimiter-separated string.
	 * 
	 * @param converter the converter
	 */
	public void setConverter(OutputDataToStringConverter converter) {
		this.converter = converter;
	}

	/**
	 * Sets the record separator written before each record.
	 * 
	 * @param recordSeparator the record separator
	 */
	public void setRecordSeparator(String recordSeparator) {
		this.recordSeparator = recordSeparator;
	}

	/**
	 * @param defaultOutputValue the defaultOutputValue to set
	 */
	public void setDefaultOutputValue(String defaultOutputValue) {
		this.defaultOutputValue = defaultOutputValue;
	}

}
