/*
 * Validates XML supplied as a string parameter, either with the one-argument validateString
 * overload or against a given schema file path. Both methods resolve the "xmlString" parameter
 * through ParameterUtils from the filtered message attributes and ctx, so the two methods differ
 * only in which overload they call.
 */
package com.zalmeto.eda.enterprise.ipf.utils;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.utils.ParameterUtils;
import com.zalmeto.eda.enterprise.core.utils.springframework.ValidateResult;
import com.zalmeto.eda.enterprise.core.utils.springframework.XmlValidator;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeUtils;

import java.util.Map;

public class XmlStringValidatorActivity extends AbstractXmlValidatorActivity {

	private static final long serialVersionUID = -2728959825562879577L;

	@Override
	ValidateResult callInternalSchemaValidator(Message message) {
		Map<String, String> attribute = AttributeUtils.filterMap(message.returnAll());
		
		// The default argument is null, so no fallback string is supplied; the lookup is repeated
		// in callExternalSchemaValidator.
		String xmlString = ParameterUtils.getParameterValue(ctx, message,attribute, "xmlString",null);
		
		return XmlValidator.validateString(xmlString);
	}

	@Override
	ValidateResult callExternalSchemaValidator(Message message,
			String schemaFilePath) {

		Map<String, String> attribute = AttributeUtils.filterMap(message.returnAll());
		
		String xmlString = ParameterUtils.getParameterValue(ctx, message,attribute, "xmlString",null);
		
		return XmlValidator.validateString(xmlString,schemaFilePath);
	}



}
