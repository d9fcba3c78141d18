/*
 * Validates an XML File object carried in the message, with or without a schema path. The message
 * key is read from the ctx attribute "xmlFile_key", so configuration decides which message entry
 * holds the file.
 */
package com.zalmeto.eda.enterprise.ipf.utils;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.utils.springframework.ValidateResult;
import com.zalmeto.eda.enterprise.core.utils.springframework.XmlValidator;

import java.io.File;

public final class XmlFileValidatorActivity extends
		AbstractXmlValidatorActivity {

	private static final long serialVersionUID = -8547329761789106028L;

	@Override
	ValidateResult callInternalSchemaValidator(Message message) {

		// The cast throws ClassCastException if the entry is not a File, while a null entry passes
		// through as null.
		File xmlFile = (File) message.get(ctx.getAttributeValue("xmlFile_key"));

		return XmlValidator.validateFile(xmlFile);

	}

	@Override
	ValidateResult callExternalSchemaValidator(Message message,
			String schemaFilePath) {
		File xmlFile = (File) message.get(ctx.getAttributeValue("xmlFile_key"));

		return XmlValidator.validateFile(xmlFile, schemaFilePath);
	}

}
