/*
 * Builds the template data model from the IbDataObject's flattened mapping values alone, leaving
 * rendering, escaping and sensitive-value masking to the inherited build.
 */
package com.zalmeto.eda.enterprise.builder.template;

import com.zalmeto.eda.enterprise.builder.BuilderServiceSystemException;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.ibdm.IbDataObject;
import com.zalmeto.eda.enterprise.template.engine.TemplateEngine;

import java.util.Map;

public class TemplateEngineBuilderServiceImpl extends AbstractTemplateBuilderService {

	public TemplateEngineBuilderServiceImpl(TemplateEngine templateEngine, String templateName) {
		super(templateEngine, templateName);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Map<String, Object> extractTemplateDataModel(final IbDataObject ibdo,
			final Message message) throws BuilderServiceSystemException {
		// Extraction failures arrive here already wrapped as BuilderServiceSystemException.
		return extractIbDataModelFlattenedMap(ibdo);
	}
}
