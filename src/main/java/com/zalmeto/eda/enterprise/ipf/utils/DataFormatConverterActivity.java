/*
 * Converts a value held in a workflow Message between a string and an XML DOM node, as a jBPM
 * activity configured entirely through setters. The Message is read from the process variable
 * named by var and the input from inputKey. The converted value is stored under resultKey before
 * the "success" transition. Type mismatches and unknown formats raise CoreBusinessException, which
 * is caught, written into the message under the error keys, and turned into the "error"
 * transition.
 */
package com.zalmeto.eda.enterprise.ipf.utils;

import static com.zalmeto.eda.security.util.LoggerUtilities.getSLF4JMessage;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.api.Message;

import org.jbpm.api.activity.ActivityBehaviour;
import org.jbpm.api.activity.ActivityExecution;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;

/**
 * Utility JBPM activity that allows for conversion between common data types.
 */
public class DataFormatConverterActivity implements ActivityBehaviour {

	private static final long serialVersionUID = -1116163641965574440L;
	private static transient Logger logger = LoggerFactory.getLogger(DataFormatConverterActivity.class);

	private String conversionFormat;
	private String var;
	private String resultKey;
	private String inputKey;
	private String errorCodeKey;
	private String errorParamKey;

	private static final String INTERNAL_SYSTEM_ERROR = "00028";

	public void setVar(String var) {
		this.var = var;
	}

	public void setConversionFormat(String conversionFormat) {
		this.conversionFormat = conversionFormat;

	}

	public void setInputKey(String inputKey) {
		this.inputKey = inputKey;
	}

	public void setResultKey(String resultKey) {
		this.resultKey = resultKey;
	}

	public void setErrorCodeKey(String errorCodeKey) {
		this.errorCodeKey = errorCodeKey;
	}

	public void setErrorParamKey(String errorParamKey) {
		this.errorParamKey = errorParamKey;
	}

	@Override
	public void execute(ActivityExecution activityExec) throws Exception {
		logger.debug("Entering data format converter execution");

		Message msg = (Message) activityExec.getVariable(var);

		try {
			// Format names match case-insensitively, so "stringtoxml" also works. A null
			// conversionFormat fails both tests and lands in the unsupported branch with the text
			// "Unsupported conversion format: null".
			if ("StringToXml".equalsIgnoreCase(conversionFormat)) {

				logger.debug(getSLF4JMessage("Convert string to xml, [Input={}]", msg.get(inputKey)));

				StringToXmlConverter converter = new StringToXmlConverter();
				if (msg.get(inputKey) instanceof String) {
					msg.put(resultKey, converter.convert((String) msg.get(inputKey)));
				} else {
					// A missing value reports null as its type; otherwise the class of the stored
					// value is named, for example "Expected String type but was class
					// java.lang.Integer".
					throw new CoreBusinessException(INTERNAL_SYSTEM_ERROR, new IllegalArgumentException("Expected String type but was "
							+ (msg.get(inputKey) == null ? null : msg.get(inputKey).getClass())), new String[] {});
				}

			} else if ("XmlToString".equalsIgnoreCase(conversionFormat)) {

				logger.debug(getSLF4JMessage("Convert xml to string, [Input={}]", msg.get(inputKey)));

				XmlToStringConverter converter = new XmlToStringConverter();
				if (msg.get(inputKey) instanceof Node) {
					msg.put(resultKey, converter.convert((Node) msg.get(inputKey)));
				} else {
					throw new CoreBusinessException(INTERNAL_SYSTEM_ERROR, new IllegalArgumentException("Expected Node type but was "
							+ (msg.get(inputKey) == null ? null : msg.get(inputKey).getClass())), new String[] {});
				}

			} else {

				throw new CoreBusinessException(INTERNAL_SYSTEM_ERROR, new IllegalArgumentException("Unsupported conversion format: "
						+ conversionFormat), new String[] {});
			}
			activityExec.take("success");
			logger.info("Exiting data format converter execution");

		} catch (CoreBusinessException ex) {
			if (logger.isErrorEnabled()) {
				String uuid = ex.getUUID().toString();
				logger.error(getSLF4JMessage("Exception {} occurred in data format converter process", uuid), ex);
				logger.error(getSLF4JMessage("Exception={}, [Message={}]", uuid, msg.toString()));
			}

			msg.put(errorCodeKey, ex.getErrorCode().getCode());
			msg.put(errorParamKey, ex.getErrorParams());
			msg.setException(ex);
			activityExec.take("error");
		}

		// Runs after either transition, so the variable holds the message with its result or its
		// error entries.
		activityExec.setVariable(var, msg);

	}
}
