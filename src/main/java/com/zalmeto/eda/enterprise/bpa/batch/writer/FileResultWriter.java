package com.zalmeto.eda.enterprise.bpa.batch.writer;

import java.io.File;

/**
 * This writes results for each row. It only needs to handle the details of the
 * writing of the file and assumes that the data has already been transformed
 * into a presentable form.
 * 
 *
 * @param <T>
 *            the object to be written
 */
public interface FileResultWriter<T> {

	/**
	 * Writes the item of type T to this writer's stream.
	 * 
	 * @param item
	 *            the item to be written to the file
	 * @throws FileWritingException
	 *             an error occurs while writing or when initializing the writer
	 *             for writing
	 */
	void write(T item) throws FileWritingException;

	/**
	 * Closes the writer and signals the end of which no items will be written
	 * anymore. If an exception occurs when closing the writer, a
	 * FileClosingException is thrown.
	 * 
	 * @throws FileClosingException
	 */
	void close() throws FileClosingException;

	/**
	 * Returns the file that is being written. The return value is null if the
	 * writer has not been initialized yet.
	 * 
	 * @return the file being written to.
	 */
	File getFile();
}
