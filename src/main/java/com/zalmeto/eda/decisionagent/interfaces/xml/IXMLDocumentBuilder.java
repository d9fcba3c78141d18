package com.zalmeto.eda.decisionagent.interfaces.xml;

import java.io.InputStream;

/**
 * IXMLDocumentBuilder represents an xml document builder which is responsible for
 * creating an xml document from an InputStream.
 */
public interface IXMLDocumentBuilder {
	/**
	 * Builds the XML Document into an internal representation.
	 * 
	 * @param xmlStream Input stream reference to a XML document.
	 * 
	 * @return IXMLDocument object
	 * 
	 * @throws XMLException
	 */
	IXMLDocument buildDocument(InputStream xmlStream) throws XMLException;

	/**
	 * Builds the XML Document into an internal representation with character encoding.
	 * 
	 * @param xmlStream Input stream reference to a XML document.
	 * @param encoding character encoding to be used to handle xml content
	 * 
	 * @return IXMLDocument object
	 * 
	 * @throws XMLException
	 */
	IXMLDocument buildDocument(InputStream xmlStream, String encoding) throws XMLException;
}
