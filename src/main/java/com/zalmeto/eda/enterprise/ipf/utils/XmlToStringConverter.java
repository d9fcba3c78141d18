/*
 * Serialises a DOM Node and its subtree to a String with an identity JAXP Transformer, leaving out
 * the XML declaration. Either transformer failure is logged and rethrown as CoreBusinessException
 * with code "00028".
 */
package com.zalmeto.eda.enterprise.ipf.utils;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;

public class XmlToStringConverter implements
		DataFormatConverter<Node, String> {

	private static transient Logger logger = LoggerFactory
			.getLogger(XmlToStringConverter.class);

	@Override
	public String convert(final Node input) throws CoreBusinessException {
		try {
			StringWriter writer = new StringWriter();
			// A new factory and transformer are built on every call, so no transformer state is
			// shared between conversions.
			TransformerFactory transformerFactory = TransformerFactory
					.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			// Without this setting the output would begin with an XML declaration line.
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION,
					"yes");
			transformer.transform(new DOMSource(input), new StreamResult(writer));

			return writer.toString();

		} catch (TransformerConfigurationException ex) {
			// TransformerConfigurationException is a subclass of TransformerException, so this
			// catch must come before the general one.
			logger.error(
					LoggerUtilities.getSLF4JMessage(
							"Transformer configuration error"), ex);
			throw new CoreBusinessException("00028", ex);
		} catch (TransformerException ex) {
			logger.error(
					LoggerUtilities.getSLF4JMessage("Transformer error"), ex);
			// Both catches use the same code, so callers cannot tell a configuration failure from
			// a transform failure by code.
			throw new CoreBusinessException("00028", ex);
		}

	}

}
