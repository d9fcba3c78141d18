/*
 * Renders a FreeMarker template against an XML DOM, then stores the text under resultKey and
 * optionally writes it to outputFile. The DOM is parsed from xmlFile whenever that path is
 * non-empty; otherwise it is the Node held in the message under templateRootKey.
 */
package com.zalmeto.eda.enterprise.template.service;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.utils.CoreBusinessExceptionHandler;
import com.zalmeto.eda.enterprise.core.utils.springframework.FileResolver;
import com.zalmeto.eda.security.util.LoggerUtilities;

import freemarker.ext.dom.NodeModel;
import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.IOException;
import java.io.StringWriter;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class XmlTemplateService extends AbstractTemplateService {

	private final static transient Logger LOGGER = LoggerFactory.getLogger(XmlTemplateService.class);

	/**
	 * Resolved through FileResolver; null or empty means the DOM comes from the message instead.
	 */
	private String xmlFile;
	private final Configuration config = new Configuration();

	public String getXmlFile() {
		return xmlFile;
	}

	public void setXmlFile(String xmlFile) {
		this.xmlFile = xmlFile;
	}

	@Override
	public void execute(Message message) throws CoreBusinessException {
		StringWriter writer = new StringWriter();
		try {
			config.setDirectoryForTemplateLoading(FileResolver.createFile(folder));

			Template markerTemplate = config.getTemplate(template);

			// Apply template
			NodeModel nodeModel;

			// isEmpty, not isBlank, is checked, so a whitespace-only path is still parsed as a
			// file.
			if (xmlFile != null && !xmlFile.isEmpty()) {
				nodeModel = NodeModel.parse(FileResolver.createFile(xmlFile));
			} else {
				// A message value that is not a Node fails this cast with ClassCastException,
				// which no catch block below handles.
				nodeModel = NodeModel.wrap((Node) message.get(templateRootKey));
			}

			markerTemplate.process(nodeModel, writer);

			writer.flush();

			String resultData = writer.toString();
			// Stored before the optional file write, so a failed write still leaves the result in
			// the message.
			message.put(resultKey, resultData);

			// If requested, write to file
			if (!StringUtils.isBlank(outputFile)) {
				writeToFile(outputFile, resultData);
			}

			LOGGER.info(LoggerUtilities.getSLF4JMessage("String: {}", writer.toString()));

		} catch (IOException ex) {
			throw CoreBusinessExceptionHandler.handleException("22001", ex);
		} catch (TemplateException ex) {
			throw CoreBusinessExceptionHandler.handleException("22002", ex);
		} catch (SAXException ex) {
			// Parse failures get their own codes: "22003" for SAXException and "22004" for
			// ParserConfigurationException, alongside the I/O and template codes.
			throw CoreBusinessExceptionHandler.handleException("22003", ex);
		} catch (ParserConfigurationException ex) {
			throw CoreBusinessExceptionHandler.handleException("22004", ex);
		} finally {
			try {
				writer.close();
			} catch (IOException ex) {
				LOGGER.error("Unable to close StringWriter.", ex);
			}
		}

	}

}
