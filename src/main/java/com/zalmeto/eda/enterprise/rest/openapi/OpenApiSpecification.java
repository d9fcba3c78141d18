/*
 * Resolves a file name through FileResolver, reads that file as UTF-8 text and parses it with
 * Jackson into a JSON tree; read or parse failures are logged and rethrown unchecked.
 */
package com.zalmeto.eda.enterprise.rest.openapi;

import com.zalmeto.eda.enterprise.core.utils.springframework.FileResolver;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class to read the Open API Json specification.
 */
public class OpenApiSpecification {

	private static final Logger log = LoggerFactory.getLogger(OpenApiSpecification.class);

	public JsonNode getOpenApiJson(String filename) {
		try {
			String content = FileUtils.readFileToString(new File(FileResolver.getPath(filename)), "UTF-8");
			return new ObjectMapper().readTree(content);
		} catch (IOException ioe) {
			log.error(ioe.getMessage(), ioe);
			// Only the message is carried over, not the cause, so the full stack trace appears
			// only in the log written just above.
			throw new RuntimeException(ioe.getMessage());
		}
	}
}
