/*
 * Loads an XML physical layout from disk and uses it to parse raw XML responses into an
 * IbDataObject through SAX. parse reads the whole input into a string so that it can be parsed
 * twice. The first pass fills the data object and records the data to mask. A second pass runs
 * only when something was recorded, and it rewrites the XML with that data masked. The masked or
 * the original text is then stored in the message under the output key of the configuration
 * returned by peek on the message's component configuration. loadPhysicalLayoutMap has to run
 * first, because parse hands the loaded layout to the buffer handler.
 */
package com.zalmeto.eda.enterprise.parser.xml;

import com.zalmeto.eda.enterprise.core.RdsAdaptorConfiguration;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.datamodel.parser.ParserService;
import com.zalmeto.eda.enterprise.datamodel.parser.ParserServiceBusinessException;
import com.zalmeto.eda.enterprise.datamodel.parser.ParserServiceSystemException;
import com.zalmeto.eda.enterprise.ibdm.IbDataModel;
import com.zalmeto.eda.enterprise.ibdm.IbDataObject;
import com.zalmeto.eda.enterprise.parser.physicallayout.xml.XmlPhysicalLayout;
import com.zalmeto.eda.enterprise.parser.physicallayout.xml.XmlPhysicalLayoutFactory;
import com.zalmeto.eda.enterprise.parser.xml.handler.XmlBufferParserHandler;
import com.zalmeto.eda.enterprise.parser.xml.handler.XmlDataMaskingContentHandler;
import com.zalmeto.eda.enterprise.parser.xml.handler.XmlDataMaskingRecorder;
import com.sun.org.apache.xml.internal.serialize.OutputFormat;
import com.sun.org.apache.xml.internal.serialize.XMLSerializer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlParserServiceImpl implements ParserService {
	private static final Logger LOGGER = LoggerFactory.getLogger(XmlParserServiceImpl.class);
	/**
	 * Set by loadPhysicalLayoutMap and used by every later parse call on this instance.
	 */
	protected XmlPhysicalLayout physicalLayout;

	public XmlParserServiceImpl() {
		this.physicalLayout = null;
	}

	@Override
	public void loadPhysicalLayoutMap(String applicationHomeDir, Map<String, String> physicalLayoutFileMap)
			throws ParserServiceSystemException, ParserServiceBusinessException {
		if (physicalLayoutFileMap == null || physicalLayoutFileMap.isEmpty()) {
			throw new ParserServiceSystemException("No physical layout to be loaded!");
		}

		// Only the first value yielded by the map's iterator is loaded and the other entries are
		// ignored; which one comes first depends on the map's iteration order.
		String physicalLayoutFilename = physicalLayoutFileMap.values().iterator().next();
		// The filename is resolved relative to applicationHomeDir.
		File physicalLayoutFile = new File(applicationHomeDir, physicalLayoutFilename);

		if (!physicalLayoutFile.exists()) {
			throw new ParserServiceSystemException(
					"Physical layout file " + physicalLayoutFilename + " does not exist!");
		}

		try {
			physicalLayout = (XmlPhysicalLayout) XmlPhysicalLayoutFactory.INSTANCE
					.createPhysicalLayout(physicalLayoutFile);
		} catch (IOException e) {
			// An IOException from reading the layout is wrapped as a system exception that keeps
			// the cause.
			throw new ParserServiceSystemException(e.getMessage(), e);
		}
	}
    /**
    * Parses the raw XML data into the given data object using the loaded physical
    * layout and stores the response, masked where needed, in the message under the
    * configured output key.
    */
	@Override
	public void parse(Reader rawDataReader, IbDataObject ibdo, Message message)
			throws ParserServiceSystemException, ParserServiceBusinessException {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// Namespace awareness makes the parser report local names to the handlers.
			spf.setNamespaceAware(true);
			// These settings stop the parser from loading external DTDs and from resolving
			// external general or parameter entities, and secure processing applies the JAXP
			// processing limits during both passes.
			spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			spf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			SAXParser parser = spf.newSAXParser();

			IbDataModel ibDataModel = ibdo.getIbDataModel();
			// The recorder is shared: the buffer handler fills it during the first pass and the
			// masking handler reads it during the second.
			XmlDataMaskingRecorder maskingRecorder = new XmlDataMaskingRecorder(ibDataModel);
			XmlBufferParserHandler handler = new XmlBufferParserHandler(this.physicalLayout, ibdo);
			handler.setDataMaskingRecorder(maskingRecorder);
			String xmlResponse = null;
			InputSource is;
			String maskedResponse = null;
			final String ENCODING_UTF8 = "UTF-8";

			// The input is buffered in full because a Reader can be consumed only once, and the
			// masking pass needs the same text again.
			xmlResponse = IOUtils.toString(rawDataReader);
			is = new InputSource();
			is.setCharacterStream(new StringReader(xmlResponse));
			// First pass: populates ibdo through the physical layout and records the data to mask.
			parser.parse(is, handler);
			// Fetched after the first pass, so a parse failure leaves the message unchanged.
			RdsAdaptorConfiguration componentConfiguration = (RdsAdaptorConfiguration) message.getComponentConfiguration().peek();
			if (maskingRecorder.hasMaskedData()) {
				ByteArrayOutputStream outStream = new ByteArrayOutputStream();
				XmlDataMaskingContentHandler maskingHandler = new XmlDataMaskingContentHandler(maskingRecorder,
						createXMLContentWriter(outStream));
				is = new InputSource();
				is.setCharacterStream(new StringReader(xmlResponse));
				// Second pass over the buffered text; the masking handler passes the events, with
				// the recorded data masked, on to the XML writer.
				parser.parse(is, maskingHandler);
				// The writer encodes UTF-8, so decoding with the same charset keeps the characters
				// intact.
				maskedResponse = outStream.toString(ENCODING_UTF8);
				message.put(componentConfiguration.getOutputKey(), maskedResponse);
			} else {
				message.put(componentConfiguration.getOutputKey(), xmlResponse);
			}
		} catch (ParserConfigurationException | SAXException | IOException e) {
			// Any parser configuration, SAX or IO failure is logged and rethrown as a system
			// exception with the original cause.
			LOGGER.error("Exception occurred while parsing physical layout", e);
			throw new ParserServiceSystemException(e.getMessage(), e);
		}
	}

	private ContentHandler createXMLContentWriter(ByteArrayOutputStream outStream)
			throws ParserServiceSystemException {
		// The third argument turns on indenting, so a masked response is pretty-printed UTF-8 XML
		// and may differ in whitespace from the original text.
		OutputFormat format = new OutputFormat("XML", "UTF-8", true);
		format.setIndenting(true);
		XMLSerializer serializer = new XMLSerializer(outStream, format);
		try {
			// SAX events sent to the returned handler are serialized directly into outStream.
			return serializer.asContentHandler();
		} catch (IOException ex) {
			throw new ParserServiceSystemException("Unable to create Content Writer", ex);
		}
	}
}
