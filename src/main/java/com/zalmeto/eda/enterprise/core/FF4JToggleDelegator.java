/*
 * Loads a feature-toggle configuration from a Spring resource into an FF4j instance and answers
 * every Features query by forwarding it to an FF4JToggle built around that instance. All setup
 * happens in the constructor, so a delegator exists only once the file has been read, and each
 * query then uses the same toggle set.
 */
package com.zalmeto.eda.enterprise.core;

import com.zalmeto.eda.enterprise.core.utils.springframework.FileResolver;
import com.zalmeto.eda.featuretoggle.FF4JToggle;
import com.zalmeto.eda.featuretoggle.api.Features;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Set;

import org.ff4j.FF4j;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;

/**
 * This class is used as a delegator to the official implementation
 * of FF4J.
 * 
 */
public class FF4JToggleDelegator implements Features {
	/**
	 * Assigned once in the constructor and never replaced; every Features method forwards to it.
	 */
	private Features ff4jToggle;
	private static final Logger LOGGER = LoggerFactory.getLogger(FF4JToggleDelegator.class);

	/**
	 * This constructor creates a FF4J implementation of Features
	 * 
	 * @param source
	 * @throws IOException 
	 */
	public FF4JToggleDelegator(Resource source) throws IOException {
		File ff4jFile = FileResolver.getFileFromResource(source);
		LOGGER.info(LoggerUtilities.getMessage("Loading file from [{0}]", new Object[] {ff4jFile.getAbsoluteFile()}));
		// try-with-resources closes the stream once FF4j has read it; an IOException from opening
		// or closing propagates to the caller and no delegator is created.
		try (InputStream ff4jInputStream = new FileInputStream(ff4jFile)) {
			FF4j ff4j = new FF4j(ff4jInputStream);
			ff4jToggle = new FF4JToggle(ff4j);
		}
	}

	/* (non-Javadoc)
	 * @see com.zalmeto.eda.featuretoggle.api.Features#enabledFeatures()
	 */
	@Override
	public Set<String> enabledFeatures() {
		return ff4jToggle.enabledFeatures();
	}

	/* (non-Javadoc)
	 * @see com.zalmeto.eda.featuretoggle.api.Features#enabledFeatures(java.util.Map)
	 */
	@Override
	public Set<String> enabledFeatures(Map<String, Object> context) {
		return ff4jToggle.enabledFeatures(context);
	}

	/* (non-Javadoc)
	 * @see com.zalmeto.eda.featuretoggle.api.Features#isEnabled(java.lang.String)
	 */
	@Override
	public boolean isEnabled(String flag) {
		return ff4jToggle.isEnabled(flag);
	}

	/* (non-Javadoc)
	 * @see com.zalmeto.eda.featuretoggle.api.Features#isEnabled(java.lang.String, java.util.Map)
	 */
	@Override
	public boolean isEnabled(String flag, Map<String, Object> context) {
		return ff4jToggle.isEnabled(flag, context);
	}
}
