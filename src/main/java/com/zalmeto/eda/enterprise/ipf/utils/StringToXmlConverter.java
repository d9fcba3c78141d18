/*
 * Parses an XML string into a DOM document, fulfilling the DataFormatConverter contract from
 * String to Node. A fresh factory and builder are made on every call, so calls share no parser
 * state. Each checked parsing, reading or configuration error is logged and wrapped in
 * CoreBusinessException with INTERNAL_SYSTEM_ERROR and no parameters.
 */
package com.zalmeto.eda.enterprise.ipf.utils;

import static com.zalmeto.eda.security.util.LoggerUtilities.getSLF4JMessage;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.utils.xml.DocumentBuilderUtil;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class StringToXmlConverter implements DataFormatConverter<String, Node> {

	private static transient Logger logger = LoggerFactory.getLogger(StringToXmlConverter.class);

	private static final String INTERNAL_SYSTEM_ERROR = "00028";

	@Override
	public Node convert(String input) throws CoreBusinessException {
		try {
			DocumentBuilderFactory fact = DocumentBuilderUtil.newDocumentBuilderFactoryInstance();
			DocumentBuilder docBuilder = fact.newDocumentBuilder();
			// A null handler leaves error reporting to the parser's default behaviour; malformed
			// input still ends in SAXException.
			docBuilder.setErrorHandler(null);
			// A null input fails in the StringReader constructor with NullPointerException, which
			// none of the catches wrap.
			return docBuilder.parse(new InputSource( new StringReader(input)));
		} catch (SAXException ex) {
			logger.error(getSLF4JMessage("Error parsing String to Xml"), ex);
			throw new CoreBusinessException(INTERNAL_SYSTEM_ERROR, ex, new String[]{});
		} catch (IOException ex) {
			logger.error(getSLF4JMessage("IO Error"), ex);
			throw new CoreBusinessException(INTERNAL_SYSTEM_ERROR, ex, new String[]{});
		} catch (ParserConfigurationException ex) {
			logger.error(getSLF4JMessage("Parse configuration error"), ex);
			throw new CoreBusinessException(INTERNAL_SYSTEM_ERROR, ex, new String[]{});
		}

	}

}
