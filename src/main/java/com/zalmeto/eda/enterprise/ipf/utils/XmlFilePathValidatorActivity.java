/*
 * Validates XML located by a file path taken from the message, either with the one-argument
 * validateFilePath overload or against a caller-supplied schema file path. Both methods resolve
 * the same "xmlFilepath" parameter from the message's filtered attributes and the inherited ctx,
 * then pass the resolved path to XmlValidator.
 */
package com.zalmeto.eda.enterprise.ipf.utils;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.utils.ParameterUtils;
import com.zalmeto.eda.enterprise.core.utils.springframework.ValidateResult;
import com.zalmeto.eda.enterprise.core.utils.springframework.XmlValidator;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeUtils;

import java.util.Map;

public class XmlFilePathValidatorActivity extends
		AbstractXmlValidatorActivity {
	private static final long serialVersionUID = -7171563391225985055L;

	@Override
	ValidateResult callInternalSchemaValidator(Message message) {	
		
		Map<String, String> attribute = AttributeUtils.filterMap(message.returnAll());
		
		// The default argument is null, so no fallback path is supplied here; whatever
		// getParameterValue returns for a missing parameter goes straight to the validator.
		String xmlFilePath = ParameterUtils.getParameterValue(ctx, message,attribute, "xmlFilepath",null);
		
		return XmlValidator.validateFilePath(xmlFilePath);
	}

	@Override
	ValidateResult callExternalSchemaValidator(Message message,
			String schemaFilePath) {
		

		Map<String, String> attribute = AttributeUtils.filterMap(message.returnAll());
		
		// Resolved exactly as in callInternalSchemaValidator, so a change to the parameter name
		// must be made in both places.
		String xmlFilePath = ParameterUtils.getParameterValue(ctx, message,attribute, "xmlFilepath",null);
		
		return XmlValidator.validateFilePath(xmlFilePath,schemaFilePath);

	}

}
