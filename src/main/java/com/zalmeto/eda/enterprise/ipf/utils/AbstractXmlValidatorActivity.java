/*
 * Validates an XML-bearing Message against a schema, and works both as a jBPM activity and as a
 * Camel processor. Both entry points go through doOperation. It picks the internal or the external
 * schema validator, both supplied by a subclass, writes any failure into the message under the
 * configured error keys, and returns the result. The jBPM path turns the result into a "success"
 * or "error" transition, while the Camel path throws on failure. setCtxFactory and then setParams
 * must run before either entry point, because doOperation reads ctx outside its try block.
 */
package com.zalmeto.eda.enterprise.ipf.utils;

import static com.zalmeto.eda.security.util.LoggerUtilities.getSLF4JMessage;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.utils.ParameterUtils;
import com.zalmeto.eda.enterprise.core.utils.springframework.ValidateResult;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContextFactory;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeUtils;

import java.util.Map;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.apache.commons.lang.StringUtils;
import org.jbpm.api.activity.ActivityBehaviour;
import org.jbpm.api.activity.ActivityExecution;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractXmlValidatorActivity implements ActivityBehaviour, Processor {
	private final transient Logger logger = LoggerFactory.getLogger(AbstractXmlValidatorActivity.class);
	private AttributeContextFactory ctxFactory;
	/**
	 * Built from the factory on the first setParams call and reused afterwards; subclasses can
	 * read it.
	 */
	protected AttributeContext ctx;

	public void setCtxFactory(AttributeContextFactory ctxFactory) {
		this.ctxFactory = ctxFactory;
	}

	public void setParams(String params) {
		logger.debug(getSLF4JMessage("[Params={}]", params));
		if (ctx == null) {
			// On the first call the context is created from params and then also receives the same
			// string through setParams below, so creation and later updates end on one path.
			ctx = ctxFactory.create(params);
		}
		// pass in parameters and update
		ctx.setParams(params);
	}

	@Override
	public void execute(ActivityExecution execution) throws Exception {
		logger.debug("Entering xml validator execution");

		// doOperation catches exceptions from the validators itself and returns a result instead,
		// so here only the chosen transition differs. The same message object is written back
		// after the transition.
		Message message = (Message) execution.getVariable("message");
		ValidateResult result = doOperation(message);
		if (result.isIsValid()) {
			execution.take("success");
		} else {
			execution.take("error");
		}
		execution.setVariable("message", message);
		logger.info("Exiting xml validator execution");
	}

	@Override
	public void process(Exchange exchange) throws Exception {

		logger.debug("Entering xml validator process");
		Message message = exchange.getIn().getBody(Message.class);
		try {
			ValidateResult result = doOperation(message);
			if (!result.isIsValid()) {
				// The error code of the result becomes the exception's code, and the result's
				// message becomes its single parameter.
				CoreBusinessException exp = new CoreBusinessException(result.getErrorCode(), new String[] { result.getMessage() });
				String uuid = exp.getUUID().toString();
				if (logger.isErrorEnabled()) {
					logger.error(getSLF4JMessage("Exception {} occurred in xml validator process", uuid), exp);
					logger.error(getSLF4JMessage("Exception={}, [Message={}]", uuid, message.toString()));
					if (ctx != null) {
						logger.error(getSLF4JMessage("Exception={}, [Attribute Context={}]", uuid, ctx.toString()));
					}
				}

				throw exp;

			}

		} finally {
			// Runs even when the exception is thrown, so the out body always carries the message
			// with any error keys already written into it.
			exchange.getOut().setBody(message);
		}
		logger.info("Exiting xml validator process");
	}

	private ValidateResult doOperation(Message message) {

		logger.debug(getSLF4JMessage("Message=[{}]", message));
		Map<String, String> converted = AttributeUtils.filterMap(message.returnAll());
		// are we using external schema path or internal one ?
		String schemaFilePathKey = ParameterUtils.getParameterValue(ctx, message, converted, "schemaFilepath_key", "schemaFilepath");
		String schemaFilePath = ParameterUtils.getParameterValue(ctx, message, converted, schemaFilePathKey, null);
		String errorCodeKey = ctx.getAttributeValue("errorCode_key");
		String errorParamKey = ctx.getAttributeValue("errorParam_key");

		// dump debug
		debug(schemaFilePath, errorCodeKey, errorParamKey);

		try {
			boolean isInternalSchema = true;

			// A blank path such as "" or "   " keeps the internal schema; any other text selects
			// the external validator with that path.
			if (StringUtils.isNotBlank(schemaFilePath)) {
				isInternalSchema = false;
			}

			ValidateResult result = null;

			// Use External schema if there is one configured
			if (isInternalSchema) {
				result = callInternalSchemaValidator(message);
			} else {
				result = callExternalSchemaValidator(message, schemaFilePath);
			}

			// If validation failed, update the message with the error code
			if (!result.isIsValid()) {
				message.put(errorCodeKey, result.getErrorCode());
				message.put(errorParamKey, new String[] { result.getMessage() });
			}

			return result;
		} catch (Exception ex) {
			logger.error(getSLF4JMessage("Exception occurred in xml validator process"), ex);
			logger.error(getSLF4JMessage("[Message={}]", message.toString()));
			if (ctx != null) {
				logger.error(getSLF4JMessage("[Attribute Context={}]", ctx.toString()));
			}
			// Any exception from a validator is logged, stored on the message, and recorded as the
			// fixed code "00028" under errorCodeKey, and a ValidateResult built with false and
			// that code is returned. Unlike the normal failure path, nothing is written under
			// errorParamKey.
			message.setException(ex);
			message.put(errorCodeKey, "00028");
			return new ValidateResult(false, "00028", null);
		}

	}

	private void debug(String schemaFilePath, String errorCodeKey, String errorParamKey) {
		if (logger.isDebugEnabled()) {

			StringBuilder debugMsg = new StringBuilder("[").append("schemaFilePath=").append(schemaFilePath).append(",").append("errorCodeKey=")
					.append(errorCodeKey).append(",").append("errorParamKey=").append(errorParamKey).append(",").append("]");

			logger.debug(getSLF4JMessage(debugMsg.toString()));

		}

	}

	/**
	 * These are package-private, so only subclasses in this package can implement the two
	 * validators.
	 */
	abstract ValidateResult callInternalSchemaValidator(Message message);

	abstract ValidateResult callExternalSchemaValidator(Message message, String schemaFilePath);
}
