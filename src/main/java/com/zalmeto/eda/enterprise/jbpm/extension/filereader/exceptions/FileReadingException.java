package com.zalmeto.eda.enterprise.jbpm.extension.filereader.exceptions;

/**
 * A batch file does not have the layout its reader expects (header, first or last record, trailer).
 */
public class FileReadingException extends Exception {

	private static final long serialVersionUID = 1L;

	public FileReadingException(String message) {
		super(message);
	}
}
