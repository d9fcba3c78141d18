/*
 * Exception for a file header shorter than the configured length; its message gives the header,
 * actual length, expected length and file name.
 */
package com.zalmeto.eda.enterprise.jbpm.extension.filereader.exceptions;

/**
 * Header is shorter than configured value
 *
 */
public class HeaderShorterThanExpectedException extends FileReadingException {
	private static final String MSG_TEMPLATE = "Header [%s] is shorter [%d] than expected [%d] for file '%s'";

	public HeaderShorterThanExpectedException(String fileHeader, int expectedFileHeaderLength, String filename) {
		// A null header fails here with NullPointerException.
		super(String.format(MSG_TEMPLATE, fileHeader, fileHeader.length(), expectedFileHeaderLength, filename));
	}
}
