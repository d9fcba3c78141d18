/*
 * Turns each SAX callback, warnings included, into a SAXException whose message starts with the
 * line and column, so a validator using this handler stops at the first problem of any severity.
 */
package com.zalmeto.eda.enterprise.ibdm.validation;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Class which implements ErrorHandler to format XSD error messages.
 */
public class XsdValidationErrorHandler implements ErrorHandler {

	private static final String LINE = "LINE: ";

	private static final String MESSAGE = " Message: ";

	/**
	 * Throwing here makes a warning end validation just as an error does.
	 */
	@Override
	public void warning(SAXParseException exception) throws SAXException {
		StringBuilder sb = new StringBuilder();
		sb.append(LINE).append("{").append(exception.getLineNumber()).append(":").append(exception.getColumnNumber())
				.append("}.").append(MESSAGE).append(exception.getMessage());
		throw new SAXException(sb.toString());
	}

	@Override
	public void error(SAXParseException exception) throws SAXException {
		StringBuilder sb = new StringBuilder();
		sb.append(LINE).append("{").append(exception.getLineNumber()).append(":").append(exception.getColumnNumber())
				.append("}.").append(MESSAGE).append(exception.getMessage());
		// Only the message text goes into the new exception.
		throw new SAXException(sb.toString());
	}

	@Override
	public void fatalError(SAXParseException exception) throws SAXException {
		StringBuilder sb = new StringBuilder();
		sb.append(LINE).append("{").append(exception.getLineNumber()).append(":").append(exception.getColumnNumber())
				.append("}.").append(MESSAGE).append(exception.getMessage());
		throw new SAXException(sb.toString());
	}
}
