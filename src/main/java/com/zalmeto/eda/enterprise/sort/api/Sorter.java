/*
 * Sorts a large file for either a jBPM process or a Camel route. As a jBPM activity it reads the
 * "message" variable and takes the "success" or "error" transition. As a Camel processor it reads
 * the message from the in body and writes the same outcome to an out header. Both paths call sort,
 * which resolves settings from the attribute context and the message, parses the numeric ones, and
 * runs LargeFileSort. setParams, or an injected context, must be in place before either entry
 * point runs, because sort reads ctx.
 */
package com.zalmeto.eda.enterprise.sort.api;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.utils.ParameterUtils;
import com.zalmeto.eda.enterprise.sort.LargeFileSort;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContextFactory;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeUtils;

import java.util.Map;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.jbpm.api.activity.ActivityBehaviour;
import org.jbpm.api.activity.ActivityExecution;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sorter module used to sort the input file.
 */
@Deprecated
public class Sorter implements ActivityBehaviour, Processor {
	/**
	 * The serial id
	 */
	private static final long serialVersionUID = -7436578380840516633L;
	/**
	 * slf4j logger
	 */
	private transient Logger logger = LoggerFactory.getLogger(Sorter.class);
	/**
	 * the header key save the result of the module
	 */
	private String headerOutcomeKey;
	/**
	 * Used only by setParams, and only when no context has been injected.
	 */
	private transient AttributeContextFactory ctxFactory;
	private transient AttributeContext ctx;
	/**
	 * The error code when number format exception occurred which thrown when
	 * parse the end point parameter values
	 */
	private static final String ERROR_12003 = "12003";

	/**
	 * @param ctx
	 *            the ctx to inject
	 */
	public void setCtx(AttributeContext ctx) {
		this.ctx = ctx;
	}

	/**
	 * @param ctxFactory
	 *            the ctxFactory to inject
	 */
	public void setCtxFactory(AttributeContextFactory ctxFactory) {
		this.ctxFactory = ctxFactory;
	}

	/**
	 * @param headerOutcomeKey
	 *            the headerOutcomeKey to inject
	 */
	public void setHeaderOutcomeKey(String headerOutcomeKey) {
		this.headerOutcomeKey = headerOutcomeKey;
	}

	/**
	 * The function to analyze the parameters.
	 * 
	 * @param args
	 *            the parameter from the jbpm xml
	 */
	public void setParams(String args) {
		if (ctx == null) {
			// When no context was injected, ctxFactory must already be set, or this dereferences
			// null.
			ctx = ctxFactory.create(args);
		} else {
			ctx.setParams(args);
		}
		// If the attribute is absent, headerOutcomeKey keeps whatever value was set or injected
		// earlier.
		if (ctx.getAttributeValue("headerOutcome_key") != null) {
			setHeaderOutcomeKey(ctx.getAttributeValue("headerOutcome_key"));
		}
	}

	/**
	 * Execute task for the jbpm process.
	 */
	@Override
	public void execute(ActivityExecution execution) throws Exception {
		logger.info("Enter execute method.");
		Message message = (Message) execution.getVariable("message");
		// A false result means sort has already written the error code and parameters into the
		// message.
		if (sort(message)) {
			execution.take("success");
		} else {
			execution.take("error");
		}

		logger.info("Leaving execute method.");
		// Stores the message back so later activities see any error entries that sort added.
		execution.setVariable("message", message);
	}

	/**
	 * Process the module for the camel engine.
	 * 
	 * @param exchange
	 *            the camel exchange object
	 */
	@Override
	public void process(Exchange exchange) throws Exception {
		logger.info("enter processor method.");
		Message message = (Message) exchange.getIn().getBody();
		if (sort(message)) {
			// The header name comes from headerOutcomeKey, so it must be configured before
			// messages arrive.
			exchange.getOut().setHeader(headerOutcomeKey, "success");
		} else {
			exchange.getOut().setHeader(headerOutcomeKey, "error");
		}
		logger.info("Leaving processor method.");
		// The out body carries the same message object, including any error entries added by sort.
		exchange.getOut().setBody(message);
	}

	/**
	 * Retrieve endpoint parameters values and sort the file.
	 * <p>
	 * parameters are: directory, inputFileName, resultFileName, outputFolder,
	 * etc.
	 * </p>
	 * 
	 * @param message
	 *            the message
	 * @return True if success, False if fail
	 */
	private boolean sort(Message message) {
		// These keys are read outside the try block so the catch block can use them to record the
		// failure in the message.
		String errorCodeKey = ctx.getAttributeValue("errorCode_key");
		String errorParamKey = ctx.getAttributeValue("errorParam_key");

		try {
			Map<String, String> converted = AttributeUtils.filterMap(message
					.returnAll());
			// Each lookup passes the context, the message and its filtered map, plus a default:
			// null for the paths and names, "0" for the numeric settings and "false" for
			// deleteOriginal.
			String directory = ParameterUtils.getParameterValue(ctx, message,
					converted, "directory", null);
			String inputFileName = ParameterUtils.getParameterValue(ctx,
					message, converted, "inputFileName", null);
			String resultFileName = ParameterUtils.getParameterValue(ctx,
					message, converted, "resultFileName", null);
			String outputFolder = ParameterUtils.getParameterValue(ctx,
					message, converted, "outputFolder", null);
			String keyLength = ParameterUtils.getParameterValue(ctx, message,
					converted, "keyLength", "0");
			String keyStartIndex = ParameterUtils.getParameterValue(ctx,
					message, converted, "keyStartIndex", "0");
			String splitLength = ParameterUtils.getParameterValue(ctx, message,
					converted, "splitLength", "0");
			String deleteOriginal = ParameterUtils.getParameterValue(ctx,
					message, converted, "deleteOriginal", "false");

			StringBuilder debugMsg = new StringBuilder().append("[")
					.append("directory=").append(directory)
					.append(", inputFileName=").append(inputFileName)
					.append(", resultFileName=").append(resultFileName)
					.append(", outputFolder=").append(outputFolder)
					.append(", keyLength=").append(keyLength)
					.append(", keyStartIndex=").append(keyStartIndex)
					.append(", splitLength=").append(splitLength)
					.append(", deleteOriginal=").append(deleteOriginal)
					.append(", errorCodeKey=").append(errorCodeKey)
					.append(", errorParamKey=").append(errorParamKey)
					.append("]");
			logger.debug(debugMsg.toString());

			int intKeyStartIndex = 0;
			int intKeyLength = 0;
			int intSplitLength = 0;
			// Each value is parsed in its own try block so the error parameter names the field
			// that failed. For example, keyLength "abc" raises code 12003 with parameter
			// "KeyLength".
			try {
				intKeyLength = Integer.parseInt(keyLength);
			} catch (NumberFormatException nfe) {
				throw new CoreBusinessException(ERROR_12003, nfe,
						new String[] { "KeyLength" });
			}
			try {
				intKeyStartIndex = Integer.parseInt(keyStartIndex);
			} catch (NumberFormatException nfe) {
				throw new CoreBusinessException(ERROR_12003, nfe,
						new String[] { "KeyStartIndex" });
			}
			try {
				intSplitLength = Integer.parseInt(splitLength);
			} catch (NumberFormatException nfe) {
				throw new CoreBusinessException(ERROR_12003, nfe,
						new String[] { "SplitLength" });
			}
			// Boolean.parseBoolean gives true only for "true" in any letter case. Any other text,
			// including null, gives false.
			boolean bDeleteOriginal = Boolean.parseBoolean(deleteOriginal);

			// The parsed values go to the builder unchanged. Zero defaults are passed through as
			// zero, and any meaning they have is left to LargeFileSort.
			LargeFileSort.Builder builder = new LargeFileSort.Builder();
			builder.directory(directory).inputFileName(inputFileName)
					.resultFileName(resultFileName).outputFolder(outputFolder)
					.keyLength(intKeyLength).keyStartIndex(intKeyStartIndex)
					.splitLength(intSplitLength)
					.deleteOriginal(bDeleteOriginal);
			LargeFileSort largeFileSort = builder.build();
			largeFileSort.sort();
			return true;
		} catch (CoreBusinessException ex) {
			logger.info("Exception occur.");
			// The same code and stack trace are logged at both debug and error level.
			logger.debug("Exception = " + ex.getErrorCode().getCode(), ex);
			logger.error("Exception = " + ex.getErrorCode().getCode(), ex);
			message.put(errorCodeKey, ex.getErrorCode().getCode());
			// Records the message parameters of the exception, such as the field name from a
			// failed parse, next to its error code.
			message.put(errorParamKey, ex.getErrorParams());
			return false;
		}
	}
}
