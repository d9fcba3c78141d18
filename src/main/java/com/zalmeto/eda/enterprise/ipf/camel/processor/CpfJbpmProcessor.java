/*
 * Runs one process flow, fixed when the processor is built, against the Message in the exchange's
 * in body, using an injected JbpmExecutor. If the result carries no exception, it becomes the out
 * body. If the result carries an exception, or the call throws, an exception is set on the
 * exchange instead. Thrown errors go through handleError, which maps them to the exception
 * recorded on both the input message and the exchange. setJbpmExecutor must be called before
 * process.
 */
package com.zalmeto.eda.enterprise.ipf.camel.processor;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;
import com.zalmeto.eda.enterprise.core.utils.CoreBusinessExceptionHandler;
import com.zalmeto.eda.enterprise.ipf.JbpmExecutor;
import com.zalmeto.eda.framework.errorhandling.interfaces.exceptions.BaseAppException;
import com.zalmeto.eda.security.util.LoggerUtilities;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.jbpm.api.JbpmException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class CpfJbpmProcessor implements Processor {
	private final Logger logger = LoggerFactory.getLogger(CpfJbpmProcessor.class);
	private JbpmExecutor jbpmExecutor;
	private String processFlowId;

	/**
	 * A null or empty id is rejected here with code 16008, so process always works with a
	 * non-empty flow id.
	 */
	public CpfJbpmProcessor(String processFlowId) throws InterfaceBrokerException {
		if (StringUtils.isEmpty(processFlowId)) {
			throw new InterfaceBrokerException("16008");
		}

		this.processFlowId = processFlowId;
	}

	public void setJbpmExecutor(JbpmExecutor jbpmExecutor) {
		this.jbpmExecutor = jbpmExecutor;
	}

	public void process(Exchange exchange) {
		logger.info(LoggerUtilities.getSLF4JMessage("Process flow [{}] started", processFlowId));

		Message message = exchange.getIn().getBody(Message.class);

		try {
			Message result = jbpmExecutor.callProcessFlow(processFlowId, message);

			// The flow can report failure inside the returned Message instead of throwing; in that
			// case the out body is left unset and the exception goes on the exchange.
			Exception processFlowException = result.getException();
			if (processFlowException == null) {
				exchange.getOut().setBody(result);
				logger.debug(LoggerUtilities.getSLF4JMessage("[Output={}]", exchange.getOut().getBody()));
			} else {
				logger.debug("Exception=", result.getException());
				exchange.setException(processFlowException);
			}

			logger.info(LoggerUtilities.getSLF4JMessage("Process flow [{}] completed", processFlowId));
		}
		catch (Exception ex) {
			// Any exception raised by the call lands here, and the mapped exception is stored on
			// the input message, not on a result.
			Exception handledException = handleError(message, CoreBusinessExceptionHandler.findBaseAppExceptionAsCause(ex));
			exchange.setException(handledException);
		}
	}

	/**
	 * Logs the error, stores it on the message and returns the exception to set on the exchange.
	 */
	private Exception handleError(Message msg, Throwable error) {
		Exception handledException;
		// A BaseAppException is passed through unchanged, a JbpmException becomes
		// InterfaceBrokerException 00027, and anything else, including a null error, becomes
		// 00028.
		if (error instanceof BaseAppException) {
			logger.error("Exception occurred in Cpf Jbpm processor", error);
			msg.setException((BaseAppException) error);
			handledException = (BaseAppException) error;
		} else if (error instanceof JbpmException) {
			logger.error(LoggerUtilities.getSLF4JMessage("JbpmException [{}] occurred in Cpf Jbpm processor", "00027"), error);
			InterfaceBrokerException cex = new InterfaceBrokerException("00027");
			msg.setException(cex);
			handledException = cex;
		} else {
			logger.error(LoggerUtilities.getSLF4JMessage("JbpmException [{}] occurred in Cpf Jbpm processor", "00028"), error);
			InterfaceBrokerException cex = new InterfaceBrokerException("00028");
			msg.setException(cex);
			handledException = cex;
		}

		return handledException;
	}
}
