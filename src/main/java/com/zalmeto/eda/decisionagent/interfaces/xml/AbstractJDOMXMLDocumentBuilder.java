/*
 * Builds IXMLDocument instances by parsing an input stream into a JDOM Document with a SAXBuilder,
 * whose parser class and validation come from the XML configuration read once in the constructor.
 * Both public buildDocument overloads go through one private method. That method creates a fresh
 * SAXBuilder per call, switches off external entity resolution, and wraps the result in a
 * JDOMXMLDocument together with a data-source strategy that subclasses supply through
 * createDataSourceStrategy. The strategy is created on the first build and then reused for every
 * later document built by the same instance.
 */
package com.zalmeto.eda.decisionagent.interfaces.xml;

import com.zalmeto.eda.framework.runtime.common.config.IConfigAccessor;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;
import org.xml.sax.InputSource;

public abstract class AbstractJDOMXMLDocumentBuilder implements IXMLDocumentBuilder {
	private final String saxclassinternal;

	private final boolean validationInternal;

	protected boolean standardNotationInternal;

	private IXMLDataSourceStrategy dsStrategy;

	public AbstractJDOMXMLDocumentBuilder() {
		IConfigAccessor config = XMLConfig.getXMLConfigFile();
		// A null parser class means buildJDOMXMLDocument uses the SAXBuilder default parser.
		saxclassinternal = config.getProperty("builder.parserclass", null);
		validationInternal = config.getBooleanProperty("builder.validation", false);
		standardNotationInternal = config.getBooleanProperty("number.stdnotation", false);
	}

	@Override
	public IXMLDocument buildDocument(InputStream stream) throws XMLException {
		return buildJDOMXMLDocument(stream, null);
	}

	@Override
	public IXMLDocument buildDocument(InputStream stream, String encoding) throws XMLException {
		return buildJDOMXMLDocument(stream, encoding);
	}

	/**
	 * Build XML document with the input data stream and character encoding. When an
	 * encoding is given, the stream is read with that character encoding.
	 * 
	 * @param stream
	 * @param encoding
	 * 
	 * @return
	 * 
	 * @throws XMLException
	 */
	private IXMLDocument buildJDOMXMLDocument(InputStream stream, String encoding) throws XMLException {
		try {
			SAXBuilder builder;
			if (saxclassinternal != null) {
				builder = new SAXBuilder(saxclassinternal);
			} else {
				builder = new SAXBuilder();
			}
			// do not resolve external entities
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			if (validationInternal) {
				builder.setValidation(true);
				builder.setFeature("http://apache.org/xml/features/validation/schema", true);
			}
			if (dsStrategy == null) {
				dsStrategy = createDataSourceStrategy();
			}
			Document doc;
			// Without an encoding the parser works out the encoding from the byte stream itself;
			// with one, an InputStreamReader decodes the bytes and the parser receives characters.
			if (encoding == null) {
				doc = builder.build(new InputSource(stream));
			} else {
				doc = builder.build(new InputSource(new InputStreamReader(stream, encoding)));
			}
			return new JDOMXMLDocument(doc, dsStrategy);
		} catch (XMLException e) {
			throw e;
		} catch (UnsupportedEncodingException ex) {
			// InputStreamReader puts the rejected encoding name in this exception's message,
			// giving e.g. Unsupported encoding 'XYZ'.
			throw new XMLException("XI0005", Arrays.asList(new Object[] {"Unsupported encoding '" + ex.getMessage() + "'"}));
		} catch (Exception e) {
			throw new XMLException("XI0005", Arrays.asList(new Object[] {e.getMessage()}));
		}
	}

	/**
	 * @return IXMLDataSourceStrategy
	 */
	protected abstract IXMLDataSourceStrategy createDataSourceStrategy();

}
