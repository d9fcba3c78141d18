/*
 * Runs a file compression step either as a jBPM activity, using the process variable "message", or
 * as a Camel processor, building a new message from a received file. Both routes call doOperation.
 * It resolves each setting from the attribute context and the message, builds a Compression
 * through FileCompressionFactory.Builder, and runs execution on the message. On failure it writes
 * an error code and parameters into the message and returns false. ctx is only created by
 * setParams, so setCtxFactory and then setParams must run before any execution, and the boolean
 * outcome becomes a "success"/"error" transition or header.
 */
package com.zalmeto.eda.enterprise.compression.common;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.DefaultMessage;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContextFactory;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeUtils;

import java.io.File;
import java.util.Map;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.apache.camel.component.file.GenericFile;
import org.jbpm.api.activity.ActivityBehaviour;
import org.jbpm.api.activity.ActivityExecution;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Compression jBpm node.
 * 
 */
@SuppressWarnings("unused")
public class CompressionNode implements ActivityBehaviour, Processor {

	/** Serial version UID. */
	private static final long serialVersionUID = -8290116605690886211L;
	/** Error code for Invalid number configuration error. */
	private static final String NUMBER_CONVERSION_ERROR = "09034";

	/**
	 * Names under which settings are resolved. For most of them, getAttributeKey also forms a
	 * "<name>_key" variant that names a message entry holding the real value.
	 */
	private static final String PARAM_FILEPATH = "filepath";
	private static final String PARAM_TEMP_PREFIX = "tempPrefix";
	private static final String PARAM_BUFFER_SIZE = "bufferSize";
	private static final String PARAM_OLD_FILEPATH_KEY = "oldFilepath_key";
	private static final String PARAM_TEMP_DIR = "tempDir";
	private static final String PARAM_INPUT_KEY = "input";
	private static final String PARAM_RESULT_KEY = "result_key";
	private static final String PARAM_SUFFIX = "suffix";
	private static final String PARAM_ZIP_EXTENSION = "zipExtension";
	private static final String PARAM_OPERATION_NUM = "operationNum";
	private static final String PARAM_DELIMITER = "_";
	private static final String PARAM_KEY = "key";

	/** Logger. */
	private final transient Logger logger = LoggerFactory
			.getLogger(CompressionNode.class);
	/** Attribute context factory. */
	private transient AttributeContextFactory ctxFactory;
	/** Attribute context. */
	private transient AttributeContext ctx;

	/** Camel Header outcome key.*/
	private String headerOutcomeKey;

	/**
	 * Sets the Attribute Context factory.
	 * 
	 * @param ctxFactory
	 *            the AttributeContextFactory.
	 */
	public void setCtxFactory(final AttributeContextFactory ctxFactory) {
		this.ctxFactory = ctxFactory;
	} // setCtxFactory()

	/**
	 * The context is created once from the first params string, which needs ctxFactory set
	 * beforehand. Later calls reuse the same context and only reapply params.
	 */
	public void setParams(String params) {
		logger.debug("set param. [params={}]", params);
		if (ctx == null) {
			ctx = ctxFactory.create(params);
		} // if
		ctx.setParams(params);
	} // setParams()
	
	/**
	 * Sets camel Header outcome name.
	 *
	 * @param headerOutcomeKey Camel header outcome name.
	 */
	public void setHeaderOutcomeKey(String headerOutcomeKey) {
		this.headerOutcomeKey = headerOutcomeKey;
	}

	/**
	 * Executes the compression operation in jbpm environment.
	 *
	 * @param execution activity execution.
	 * @throws Exception Exception.
	 */
	public void execute(ActivityExecution execution) throws Exception {
		// The variable must hold a Message. A null message makes doOperation fail before its try
		// block, so the exception leaves execute without taking any transition.
		Message message = (Message) execution.getVariable("message");

		boolean isSuccess = doOperation(message);
		if (isSuccess) {
			execution.take("success");
		} else {
			execution.take("error");
		}
		// doOperation changes this same message in place, adding results or error entries, and it
		// is written back after the transition is chosen.
		execution.setVariable("message", message);
		
	} // execute()

	/**
	 * Executed in Camel environment.
	 * 
	 * @param exchange
	 *            The Camel Exchange.
	 * 
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public void process(Exchange exchange) throws Exception {
		// The body must be a Camel GenericFile wrapping a java.io.File, as the file consumer
		// produces; any other body fails this cast.
		GenericFile<File> gfile = (GenericFile<File>) exchange.getIn()
				.getBody();
		File file = gfile.getFile();

		Message message = new DefaultMessage();

		Object origFilepath = message.get(PARAM_FILEPATH);
		// The absolute path of the received file is placed under "filepath" so that doOperation's
		// first lookup can find it.
		message.put(PARAM_FILEPATH, file.getAbsolutePath());

		logger.debug("received filepath: {}", file.getAbsolutePath());

		boolean isSuccess = doOperation(message);
		logger.debug("isSuccess: {}", isSuccess);

		if (origFilepath != null) {
			message.put(PARAM_FILEPATH, origFilepath);
		}

		if (logger.isDebugEnabled()) {
			logger.debug("After process. Message={}", message);
		}
		exchange.getOut().setBody(message);
		
		// The outcome is given under the configured header name. On failure the out message is
		// also marked as a fault.
		if (isSuccess) {
			exchange.getOut().setHeader(headerOutcomeKey, "success");
		} else {
			exchange.getOut().setFault(true);
			exchange.getOut().setHeader(headerOutcomeKey, "error");
		}
	}
	
	/**
	 * Do compression operation.
	 *
	 * @param message the message.
	 * @return if operation is success.
	 */
	protected boolean doOperation(Message message) {
		// Builds a Map<String,String> from the message contents, which AttributeUtils reads
		// together with ctx for each setting. This call sits outside the try, so its failures
		// propagate to the caller.
		Map<String, String> converted = AttributeUtils.filterMap(message
				.returnAll());

		// The names of the error entries are themselves configurable, defaulting to "errorCode"
		// and "errorParam".
		String errorCodeKey = AttributeUtils.getString(ctx, converted,
				"errorCode_key",
				"errorCode");
		String errorParamKey = AttributeUtils.getString(ctx, converted,
				"errorParam_key",
				"errorParam");

		try {
			String filepath = AttributeUtils.getString(ctx, converted,
					PARAM_FILEPATH, null);
			// Falls back to indirection: "filepath_key" gives the name of a message entry, and
			// that entry is the path. For example, if it resolves to "inFile", the path is
			// message.get("inFile"). A non-String entry fails the cast and is reported as code
			// 00028.
			if (filepath == null) {
				filepath = AttributeUtils.getString(ctx, converted,
						getAttributeKey(PARAM_FILEPATH), null);
				filepath = (String) message.get(filepath);
			}
			String tempPrefix = getAttributeValue(message, converted,
					PARAM_TEMP_PREFIX);
			String bufferSize = getAttributeValue(message, converted,
					PARAM_BUFFER_SIZE);
			String tempDir = getAttributeValue(message, converted,
					PARAM_TEMP_DIR);
			String suffix = getAttributeValue(message, converted, PARAM_SUFFIX);
			String zipExtension = getAttributeValue(message, converted,
					PARAM_ZIP_EXTENSION);
			String operationNum = getAttributeValue(message, converted,
					PARAM_OPERATION_NUM);
			// These three come only from ctx, never from the message. The factory replaces a null
			// or empty old-filepath key or input key with "oldfilepath" or "data", and passes
			// resultKey through unchanged.
			String oldFilepathKey = ctx
					.getAttributeValue(PARAM_OLD_FILEPATH_KEY);
			String inputKey = ctx.getAttributeValue(PARAM_INPUT_KEY);
			String resultKey = ctx.getAttributeValue(PARAM_RESULT_KEY);

			if (logger.isDebugEnabled()) {
				StringBuffer debugMsg = new StringBuffer()
						.append("[").append(PARAM_FILEPATH).append("=")
						.append(filepath).append(",").append(PARAM_TEMP_PREFIX)
						.append("=").append(tempPrefix).append(",")
						.append(PARAM_TEMP_DIR).append("=").append(tempDir)
						.append(",").append(PARAM_BUFFER_SIZE).append("=")
						.append(bufferSize).append(",")
						.append("oldFilepathKey").append("=")
						.append(oldFilepathKey).append(",")
						.append(PARAM_SUFFIX).append("=").append(suffix)
						.append(",").append(PARAM_ZIP_EXTENSION).append("=")
						.append(zipExtension).append(",")
						.append(PARAM_OPERATION_NUM).append("=")
						.append(operationNum).append(",")
						.append("inputKey").append("=").append(inputKey)
						.append(",").append("resultKey").append("=")
						.append(resultKey).append(",")
						.append("errorCodeKey").append("=")
						.append(errorCodeKey).append(",")
						.append("errorParamKey").append("=")
						.append(errorParamKey).append(",");
				debugMsg.append("]");
				logger.debug(debugMsg.toString());
			}

			// A missing or non-numeric bufferSize throws NumberFormatException here. A missing
			// operationNum becomes the string "null" in the builder, and Integer.parseInt rejects
			// it. Both cases are reported as code 09034.
			int intBufferSize = Integer.parseInt(bufferSize);
			// newInstance checks tempPrefix (code 09038) and fills in defaults before returning a
			// configured GZip instance.
			Compression compress = new FileCompressionFactory.Builder()
					.bufferSize(intBufferSize).filepath(filepath)
					.tempPrefix(tempPrefix).tempDir(tempDir)
					.oldFilePathKey(oldFilepathKey).suffix(suffix)
					.zipExtension(zipExtension)
					.operation(String.valueOf(operationNum))
					.inputDataKey(inputKey).resultKey(resultKey).build()
					.newInstance();
			compress.execution(message);
		} catch (CoreBusinessException e) {
			logger.error(e.getUUID().toString() + " " + message.toString());
			logger.error(e.getUUID().toString() + " " + ctx.toString());

			// The business error code and its parameters are copied into the message under the
			// resolved keys, so later steps can read them.
			message.put(errorCodeKey, e.getErrorCode().getCode());
			message.put(errorParamKey, e.getErrorParams());
			message.setException(e);
			return false;
		} catch (NumberFormatException e) {
			logger.error(e.getMessage() + " " + message.toString());
			logger.error(e.getMessage() + " " + ctx.toString());
			logger.error(e.getMessage(), e);

			message.put(errorCodeKey, NUMBER_CONVERSION_ERROR);
			message.put(errorParamKey, new String[] { "Expected number but configuration was string."});
			message.setException(e);
			return false;
		} catch (Exception e) {
			logger.error(e.getMessage() + " " + message.toString());
			logger.error(e.getMessage() + " " + ctx.toString());
			logger.error(e.getMessage(), e);

			// Any other failure gets the generic code 00028 and no error parameter entry.
			message.put(errorCodeKey, "00028");
			message.setException(e);
			return false;
		}
		
		return true;
	} // doOperation()

	/**
	 * Example: "tempPrefix" becomes "tempPrefix_key".
	 */
	private String getAttributeKey(String key) {
		return new StringBuilder().append(key).append(PARAM_DELIMITER)
				.append(PARAM_KEY).toString();
	} // getAttributeKey()
	
	/**
	 * Uses the same two steps as the filepath lookup: first the direct setting, otherwise the
	 * message entry named by the "<key>_key" setting. When neither exists the value stays null.
	 */
	private String getAttributeValue(Message message, Map<String, String> converted, String key) {
		String value = AttributeUtils.getString(ctx, converted, key, null);
		if (value == null) {
			value = AttributeUtils.getString(ctx, converted, 
					getAttributeKey(key), null);
			value = (String) message.get(value);
		}
		return value;
	} // getAttributeValue()
} // CompressionNode()
