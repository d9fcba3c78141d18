/*
 * Spring-configured factory that creates a new CsvFileResultWriter for each filename. It copies
 * its shared encoding, folder, extension, record separator, converter and default output value
 * into each writer. afterPropertiesSet checks that a converter and a record separator are present.
 */
package com.zalmeto.eda.enterprise.bpa.batch.writer;

import com.zalmeto.eda.enterprise.bpa.conversion.api.OutputDataToStringConverter;

import org.springframework.beans.factory.InitializingBean;

public class CsvFileResultWriterFactory extends AbstractFileResultWriterFactory implements  InitializingBean {

	/**
	 * Written in place of converted data for successful records whose data map is empty.
	 */
	private String defaultOutputValue = "No Data Returned";
	private OutputDataToStringConverter converter;

	@Override
	public FileResultWriter newResultWriter(String filename) throws FileWritingException {
		// A null or empty name is rejected, but a name made only of spaces passes.
		if (filename == null || filename.equals(""))
			throw new FileWritingException("Property 'filename' is not defined");

		CsvFileResultWriter writer = new CsvFileResultWriter(filename);
		writer.setFileEncoding(fileEncoding);
		writer.setOutputFolder(outputFolder);
		writer.setFileExtension(fileExtension);
        writer.setConverter(converter);
        writer.setRecordSeparator(recordSeparator);
		writer.setDefaultOutputValue(this.defaultOutputValue);

		return writer;
	}

	public void setConverter(OutputDataToStringConverter converter) {
		this.converter = converter;
	}



	@Override
	public void afterPropertiesSet() throws Exception {
		if (converter == null) {
			throw new Exception("property 'converter' is not defined");
		}
		if (recordSeparator == null) {
			throw new Exception("property 'recordSeparator' is not defined");
		}

	}

	/**
	 * @param defaultOutputValue the defaultOutputValue to set
	 */
	public void setDefaultOutputValue(String defaultOutputValue) {
		this.defaultOutputValue = defaultOutputValue;
	}

}
