package com.zalmeto.eda.enterprise.jbpm.extension.filereader.exceptions;

/**
 * Signifies that an error occurred while processing the first record
 *
 */
public class NoFirstRecordException extends FileReadingException {

	/**
	 * The message is passed to FileReadingException unchanged.
	 */
	public NoFirstRecordException(String message) {
		super(message);
	}

}
