package com.zalmeto.eda.enterprise.jbpm.extension.filereader.exceptions;

/**
 * Signifies that an error occurred while processing the last record
 *
 */
public class NoLastRecordException extends FileReadingException {

	/**
	 * The message is passed to FileReadingException unchanged.
	 */
	public NoLastRecordException(String message) {
		super(message);
	}

}
