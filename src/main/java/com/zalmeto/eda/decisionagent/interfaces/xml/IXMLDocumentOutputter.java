/*
 * Writes an IXMLDocument to an output stream in a given character encoding.
 */
package com.zalmeto.eda.decisionagent.interfaces.xml;

import java.io.OutputStream;

public interface IXMLDocumentOutputter {

	void outputDocument(IXMLDocument outputDocument, OutputStream stream, String encoding) throws XMLException;
}
