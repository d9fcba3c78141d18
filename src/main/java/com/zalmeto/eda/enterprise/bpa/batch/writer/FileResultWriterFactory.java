package com.zalmeto.eda.enterprise.bpa.batch.writer;

public interface FileResultWriterFactory {
	
	public static final String FILE_EXTENSION_SEPARATOR = ".";

	/**
	 * Returns a new, unopened writer on each call. The file is created only on that writer's first
	 * write.
	 */
	public FileResultWriter newResultWriter(String filename) throws FileWritingException;

	/**
	 * Sets the output folder where the resulting headered-item files will be
	 * placed.
	 * 
	 * @param outputFolder
	 */
	public void setOutputFolder(String outputFolder);

	/**
	 * Sets the file encoding for the resulting files.
	 * 
	 * @param fileEncoding
	 */
	public void setFileEncoding(String fileEncoding);

	public void setFileExtension(String fileExtension);

	public String getOutputFolder();

	public String getFileExtension();
}
