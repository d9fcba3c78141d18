/*
 * Runs an FTP operation either as a jBPM activity step or as a Camel processor, and both paths
 * hand a Message to doOperation. doOperation resolves the connection settings from the attribute
 * context, the message and its filtered attribute map. It then gets an FtpHelper from the factory
 * and calls the subclass's executeAction while holding the instance lock. Failures are logged,
 * recorded on the message as the exception plus an error code under the key configured as
 * errorCode_key, and rethrown. Before any operation runs, the context must be built by calling
 * setCtxFactory and then setParams, and the helper factory must be set.
 */
package com.zalmeto.eda.enterprise.ftp.ipf;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.utils.ParameterUtils;
import com.zalmeto.eda.enterprise.ftp.api.FtpHelper;
import com.zalmeto.eda.enterprise.ftp.api.FtpHelperFactory;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContextFactory;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeUtils;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.util.Map;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.jbpm.api.activity.ActivityBehaviour;
import org.jbpm.api.activity.ActivityExecution;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract common activity for FTP
 * Require parameters: username, password, url
 * Optional parameters: port, connectTimeout
 */
public abstract class AbstractFtpActivity implements ActivityBehaviour, Processor {

	private static final transient Logger LOGGER = LoggerFactory.getLogger(AbstractFtpActivity.class);
	public static final int DEFAULT_CONNECT_TIMEOUT = 60 * 1000; // 60 seconds, in milliseconds
	public static final int DEFAULT_PORT = 21;

	/**
	 * Must be injected before execute or process is called, because doOperation asks it for a new
	 * helper on every operation.
	 */
	private FtpHelperFactory ftpHelperFactory;

	/**
	 * Replaced on every operation and read by subclasses inside executeAction, which is why the
	 * assignment and the use share one synchronized block.
	 */
	protected FtpHelper ftpHelper;

	protected AttributeContextFactory ctxFactory;
	/**
	 * Built lazily by setParams; doOperation reads the connection settings and both error keys
	 * from it.
	 */
	protected AttributeContext ctx;

	public void setCtxFactory(AttributeContextFactory ctxFactory) {
		this.ctxFactory = ctxFactory;
	}

	public void setParams(String params) {
		LOGGER.debug("set param. [params=" + params + "]");

		// Only the first call creates the context, so setCtxFactory has to run before it; later
		// calls reuse the same context and only apply the new params.
		if(ctx == null)
			ctx = ctxFactory.create(params);

		ctx.setParams(params);
	}

	public void setFtpHelperFactory(FtpHelperFactory ftpHelperFactory) {
		this.ftpHelperFactory = ftpHelperFactory;
	}

	public void execute(ActivityExecution execution) throws Exception {
		LOGGER.debug("Entering FTP Client");

		Message message = (Message) execution.getVariable("message");
		try {
			doOperation(message);

			// The transition depends on whether doOperation threw; any exception is absorbed here
			// and routes to "error", with its details already stored on the message.
			execution.take("success");
		} catch (Exception ex) {
			execution.take("error");
		}

		LOGGER.info("Exiting FTP Client");
		// Written back in both outcomes so later steps see any exception and error code added by
		// doOperation.
		execution.setVariable("message", message);
	}

	public void process(Exchange exchange) throws Exception {
		LOGGER.debug("Entering FTP Client");
		Message message = exchange.getIn().getBody(Message.class);

		try {
			doOperation(message);
		} finally {
			// The finally sets the outgoing body even when doOperation throws, so the exchange
			// still carries the message with its error details while the exception propagates.
			exchange.getOut().setBody(message);
		}
		LOGGER.info("Exiting FTP Client");
	}

	private void doOperation(Message message) throws Exception {

		Map<String, String> converted = AttributeUtils.filterMap(message.returnAll());

		// Each setting is looked up by name across the context, the message and the filtered map,
		// with the last argument as the default; these five default to null.
		String url = ParameterUtils.getParameterValue(ctx,message,converted, "url", null);
		String username = ParameterUtils.getParameterValue(ctx,message,converted, "username", null);
		String password = ParameterUtils.getParameterValue(ctx,message,converted, "password", null);
		String port = ParameterUtils.getParameterValue(ctx,message,converted, "port", null);
		String connectTimeout = ParameterUtils.getParameterValue(ctx,message,converted, "connectTimeout", null);

		String binary = ParameterUtils.getParameterValue(ctx,message,converted, "binary", "false");
		String passive = ParameterUtils.getParameterValue(ctx,message,converted, "passive", "false");

		String errorCodeKey = ctx.getAttributeValue("errorCode_key");
		String errorParamKey = ctx.getAttributeValue("errorParam_key");

		debug(url, username, port, connectTimeout);

		try {

			// Absent values fall back to the class defaults, so with no port and no connectTimeout
			// the helper gets port 21 and 60000 ms; a port of "2121" gives 2121. A non-numeric
			// value makes parseInt throw NumberFormatException, which the generic catch below
			// handles.
			int intPort = DEFAULT_PORT;
			if(port != null)
				intPort = Integer.parseInt(port);

			int intConnectTimeout = DEFAULT_CONNECT_TIMEOUT;
			if(connectTimeout != null)
				intConnectTimeout = Integer.parseInt(connectTimeout);

			// parseBoolean returns true only for "true" in any letter case, so "yes", or the
			// "false" default, gives false.
			boolean isBinary = Boolean.parseBoolean(binary);
			boolean isPassive = Boolean.parseBoolean(passive);

			// The lock stops another thread from replacing the helper assigned here before
			// executeAction, which reads the ftpHelper field, has finished with it.
			synchronized (this) {
				ftpHelper = ftpHelperFactory.getFtpHelper(url, username, password, intPort, intConnectTimeout, isBinary, isPassive);

				executeAction(message);
			}
		} catch (CoreBusinessException coreEx) {
			// Business failures keep their own error code and parameters, and they are logged
			// under the exception's UUID so the three log lines can be matched up.
			String uuid = coreEx.getUUID().toString();
			LOGGER.error(LoggerUtilities.getSLF4JMessage("Exception {} occured in FTP Client execution",
					new Object[]{uuid}), coreEx);
			LOGGER.error(LoggerUtilities.getSLF4JMessage("Exception={} [Message={}]",
					new Object[]{uuid, message.toString()}));
			LOGGER.error(LoggerUtilities.getSLF4JMessage("Exception={} [Attribute Context={}]",
					new Object[]{uuid, ctx.toString()}));
			message.setException(coreEx);
			message.put(errorCodeKey, coreEx.getErrorCode().getCode());
			message.put(errorParamKey, coreEx.getErrorParams());
			throw coreEx;
		} catch (Exception ex) {
			LOGGER.error(LoggerUtilities.getSLF4JMessage("Exception occured in FTP Client execution",
					new Object[]{}), ex);
			LOGGER.error(LoggerUtilities.getSLF4JMessage("[Message={}]",
							new Object[]{message.toString()}));
			LOGGER.error(LoggerUtilities.getSLF4JMessage("[Attribute Context={}]",
							new Object[]{ctx.toString()}));
			message.setException(ex);
			// Any other failure, including a non-numeric port or timeout, is stored with the fixed
			// code "00028" and no error parameters.
			message.put(errorCodeKey, "00028");
			throw ex;
		}

	}

	private void debug(String url, String username, String port,
			String connectTimeout) {
		// The message is built only when debug logging is on; the password is not passed to this
		// method, so it never appears in the output.
		if (LOGGER.isDebugEnabled()) {
			StringBuffer debugMsg = new StringBuffer(256).append("[").append(
					"url=").append(url).append(", ").append("username=")
					.append(username).append(", ").append(", ")
					.append("port=").append(port).append(", ").append(
							"connectTimeout=").append(connectTimeout).append(
							", ").append("]");
			LOGGER.debug(debugMsg.toString());
		}
	}

	/**
	 * Called with ftpHelper already set for this operation and the instance lock held; doOperation
	 * copies the code of any CoreBusinessException thrown here onto the message.
	 */
	abstract void executeAction(Message message) throws CoreBusinessException;

}
