/*
 * Creates a MetadataFileWriter for each filename and passes on the shared encoding, output folder
 * and extension; a null or empty name is rejected.
 */
package com.zalmeto.eda.enterprise.bpa.batch.writer;

public class MetadataFileWriterFactory extends AbstractFileResultWriterFactory {
	
	/**
	 * Default separators, exposed as bean properties through the getters and setters below.
	 */
	private String keyValueSeparator = "=";
	private String metadataDelimiter = ";";
	
	@Override
	public FileResultWriter newResultWriter(String filename) throws FileWritingException {
		if (filename == null || filename.equals("")) {
			throw new FileWritingException("Property 'filename' is not defined");
		}
		
		// Each call returns a new, uninitialized writer, and the file is only created on its first
		// write.
		MetadataFileWriter writer = new MetadataFileWriter(filename);
		writer.setFileEncoding(fileEncoding);
		writer.setOutputFolder(outputFolder);
		writer.setFileExtension(fileExtension);
		
		return writer;
	}

	public String getKeyValueSeparator() {
		return keyValueSeparator;
	}

	public void setKeyValueSeparator(String keyValueSeparator) {
		this.keyValueSeparator = keyValueSeparator;
	}

	public String getMetadataDelimiter() {
		return metadataDelimiter;
	}

	public void setMetadataDelimiter(String metadataDelimiter) {
		this.metadataDelimiter = metadataDelimiter;
	}

}
