/*
 * Renders a FreeMarker template against a value taken from the message and stores the text under
 * resultKey, also writing it to outputFile when that is not blank. Each call points the instance's
 * single Configuration at folder again before loading template, so a new folder takes effect on
 * the next execute.
 */
package com.zalmeto.eda.enterprise.template.service;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.utils.CoreBusinessExceptionHandler;
import com.zalmeto.eda.enterprise.core.utils.springframework.FileResolver;
import com.zalmeto.eda.security.util.LoggerUtilities;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TextTemplateService extends AbstractTemplateService {

	private final static transient Logger LOGGER = LoggerFactory.getLogger(TextTemplateService.class);

	/**
	 * Lives as long as the service and is reconfigured on every execute.
	 */
	private final Configuration config = new Configuration();

	@Override
	public void execute(Message message) throws CoreBusinessException {
		StringWriter writer = new StringWriter();
		try {
            
			config.setDirectoryForTemplateLoading(FileResolver.createFile(folder));

			Template markerTemplate = config.getTemplate(template);

			// Get root object (existing object or create a map to be the root)
			Object root = getRootObject(message);

			// Apply template
			markerTemplate.process(root, writer);

			writer.flush();
			String resultData = writer.toString();
			// Stored before any file write, so the result stays in the message even if writing the
			// file then fails.
			message.put(resultKey, resultData);

			// If requested, write to file
			if (!StringUtils.isBlank(outputFile)) {
				writeToFile(outputFile, resultData);
			}

			LOGGER.info(LoggerUtilities.getSLF4JMessage("String: {}", writer.toString()));

		} catch (IOException ex) {
			// IOException and TemplateException go to the handler with the separate codes "22001"
			// and "22002" and leave as CoreBusinessException.
			throw CoreBusinessExceptionHandler.handleException("22001", ex);
		} catch (TemplateException ex) {
			throw CoreBusinessExceptionHandler.handleException("22002", ex);
		} finally {
			try {
				// StringWriter.close has no effect, but it declares IOException, hence the catch.
				writer.close();
			} catch (IOException ex) {
				LOGGER.error("Unable to close StringWriter.", ex);
			}
		}

	}

	private Object getRootObject(Message message) {
		Object root = message.get(templateRootKey);
		// Strings, numbers, maps, lists and booleans become the data model directly; anything
		// else, null included, is put in a new map under "root", so a bean stored at
		// templateRootKey is reached in the template as root.
		if ((!(root instanceof String)) && (!(root instanceof Number)) && (!(root instanceof Map)) && (!(root instanceof List)) && (!(root instanceof Boolean))) {
			// Transform the root to be a Map
			Map map = new HashMap();
			map.put("root", root);
			root = map;
		}
		return root;
	}

}
