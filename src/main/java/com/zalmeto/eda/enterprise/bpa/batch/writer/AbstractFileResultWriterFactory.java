package com.zalmeto.eda.enterprise.bpa.batch.writer;

import java.io.File;

public abstract class AbstractFileResultWriterFactory implements FileResultWriterFactory {
	/**
	 * Path of the parent folder for the files. It is created if it does not
	 * exist yet when set.
	 */
	protected String outputFolder;
	/**
	 * Encoding for the file. This must be a valid charset name.
	 * Default value is "UTF-8".
	 */
	protected String fileEncoding = "UTF-8"; 
	/**
	 * The file extension for the result file that will be appended at the end
	 * of the filename.
	 */
	protected String fileExtension = "";
	/**
	 * Record separator. Default is UNIX style "\n" - escaped seperator in property definition should be converted back to unescaped.
	 */
	protected String recordSeparator = "\n";

	@Override
	public String getOutputFolder() {
		// The fallback is stored in the field, so later calls return the same folder without
		// rereading the system property.
		if (outputFolder == null){
			// if the outputFolder is NULL, use java settings
			outputFolder = System.getProperty("java.io.tmpdir");
		}
		return outputFolder;
	}

	@Override
	public void setOutputFolder(String outputFolder) {
		if (outputFolder == null) {
			throw new IllegalArgumentException("Property 'outputFolder' cannot be null");
		} else {
			// The folder is created or checked when it is set, so a bad path fails at
			// configuration time instead of on the first write.
			File outputFolderFile = new File(outputFolder);
			if (!outputFolderFile.exists()) {
				if (!outputFolderFile.mkdirs()){
					throw new IllegalArgumentException("Failed to create output folder at "
							+ outputFolderFile.getAbsolutePath());
				}
			} else if (!outputFolderFile.isDirectory()){
				throw new IllegalArgumentException("Output folder provided is not a directory: "
						+ outputFolderFile.getAbsolutePath());
			}
		}
		this.outputFolder = outputFolder;
	}

	@Override
	public void setFileEncoding(String fileEncoding) {
		this.fileEncoding = fileEncoding;
	}

	@Override
	public void setFileExtension(String fileExtension) {
		this.fileExtension = fileExtension;
	}

	@Override
	public String getFileExtension() {
		return this.fileExtension;
	}

	public void setRecordSeparator(String recordSeparator) {
		// Turns a literal backslash-n from a property file into a real newline. Other escapes such
		// as \r are kept as typed. A null argument throws NullPointerException.
		this.recordSeparator = recordSeparator.replace("\\n", "\n");
	}

}
