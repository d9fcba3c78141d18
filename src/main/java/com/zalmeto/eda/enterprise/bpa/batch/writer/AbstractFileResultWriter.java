package com.zalmeto.eda.enterprise.bpa.batch.writer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

/**
 * Contains persistent implementation of configuration of the writer.
 * 
 *
 * @param <T> the result item to be written to the file. 
 */
public abstract class AbstractFileResultWriter<T> implements FileResultWriter<T> {
	/**
	 * Name of the file, without the extension. File extension will be added
	 * using the value of {@link #fileExtension}. Set at construction and cannot be
	 * modified at runtime.
	 */
	private String filename;
	/**
	 * Path of the parent folder for the file. This should be an
	 * existing folder on the disk.
	 */
	private String outputFolder;
	/**
	 * Encoding for the file. This must be a valid charset name.
	 * Default value is "UTF-8".
	 */
	private String fileEncoding = "UTF-8";
	/**
	 * The file extension for the result file that will be appended at the end
	 * of the filename.
	 */
	private String fileExtension = "";
	/**
	 * The target file being written. It is set when the writer is initialized.
	 */
	private File targetFile;

	/**
	 * Buffered writer for the target file.
	 */
	protected BufferedWriter bufferedWriter;

	/**
	 * Sets the filename of the output file to be written. Note that the
	 * {@link #fileExtension} is by default an empty string.
	 * 
	 * @param filename
	 *            this filename should not have leading or trailing white spaces
	 *            or have the extension.
	 */
	public AbstractFileResultWriter(String filename){

		this.filename = filename;
	}

	
	/**
	 * Initializes the target file writer.
	 * 
	 * @throws FileNotFoundException
	 *             target file cannot be created due to permission issue on the
	 *             folder, folder does not exist, or there is insufficient
	 *             privilege for the file to be written on the path.
	 * @throws UnsupportedEncodingException
	 *             the file encoding given is not supported.
	 */
	protected void initWriter() throws FileNotFoundException, UnsupportedEncodingException {
		// The dot is always added. Folder "/tmp", filename "result" and extension "csv" give
		// "/tmp/result.csv"; with the default empty extension the path is "/tmp/result.".
		String targetFilePath = outputFolder + File.separator + filename + "." + this.fileExtension;
		this.targetFile = new File(targetFilePath);
		// An existing file at this path is truncated, not appended to.
		Writer out = new OutputStreamWriter(new FileOutputStream(targetFile), fileEncoding);

		// Output stays in the buffer until it fills or close() runs, so getFile() may point at an
		// empty or partial file before close.
		this.bufferedWriter = new BufferedWriter(out);
	}

	@Override
	public void close() throws FileClosingException {
		// close() before any write does nothing, because subclasses create the writer only on the
		// first write.
		if (bufferedWriter != null){
			try {
				bufferedWriter.close();
			} catch (IOException e) {
				throw new FileClosingException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Returns the handle for the target file. It returns NULL if the
	 * writer has not been initialized yet.
	 * 
	 * @return the handle of the resulting file.
	 */
	@Override
	public File getFile() {
		return targetFile;
	}

	public String getFilename() {
		return filename;
	}

	/**
	 * Folder, encoding and extension are read only in initWriter, so they must be set before the
	 * first write.
	 */
	public void setOutputFolder(String outputFolder) {
		this.outputFolder = outputFolder;
	}

	public void setFileEncoding(String fileEncoding) {
		this.fileEncoding = fileEncoding;
	}

	public void setFileExtension(String fileExtension) {
		this.fileExtension = fileExtension;
	}
}
