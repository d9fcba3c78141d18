package com.zalmeto.eda.enterprise.jbpm.extension.filereader.exceptions;

/**
 * Signifies that an error occurred while processing the trailer
 *
 */
public class NoTrailerException extends FileReadingException {

	/**
	 * The message is passed to FileReadingException unchanged.
	 */
	public NoTrailerException(String message) {
		super(message);
	}

}
