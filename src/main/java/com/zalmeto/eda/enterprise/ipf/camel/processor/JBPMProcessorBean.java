/*
 * Runs the process flow named by the message itself: it reads the flow id from the __ProcessFlowId
 * entry of the Message in the exchange's in body and calls the injected JbpmExecutor. Errors are
 * not raised on the exchange. They are stored on the message, which becomes the out body, so a
 * later step such as MessageExceptionHandler can rethrow them. setJbpmExecutor must be called
 * before process.
 */
package com.zalmeto.eda.enterprise.ipf.camel.processor;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.utils.CoreBusinessExceptionHandler;
import com.zalmeto.eda.enterprise.ipf.JbpmExecutor;
import com.zalmeto.eda.framework.errorhandling.interfaces.exceptions.BaseAppException;
import com.zalmeto.eda.security.util.LoggerUtilities;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.jbpm.api.JbpmException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JBPMProcessorBean implements Processor {
    private final Logger logger = LoggerFactory.getLogger(JBPMProcessorBean.class);
    private JbpmExecutor jbpmExecutor;

    public void setJbpmExecutor(JbpmExecutor jbpmExecutor) {
        this.jbpmExecutor = jbpmExecutor;
    }

    @Override
    public void process(Exchange exchange) {
        Message message = exchange.getIn().getBody(Message.class);
        // A message that already carries an exception skips the flow, so an earlier failure is
        // forwarded rather than overwritten.
        if (message.getException() != null) {
            return;
        }

        try {
            // A missing entry yields a null flow id, which is passed to the executor as it is.
            String processFlowId = (String)message.get("__ProcessFlowId");
            logger.info(LoggerUtilities.getSLF4JMessage("Process Flow [{}] started", processFlowId));

            Message result = jbpmExecutor.callProcessFlow(processFlowId, message);

            // The result is set as it is; any exception held inside it is left for later steps to
            // act on.
            exchange.getOut().setBody(result);
            logger.debug(LoggerUtilities.getSLF4JMessage("[Output={}]", exchange.getOut().getBody()));

            logger.info(LoggerUtilities.getSLF4JMessage("Process Flow [{}] completed", processFlowId));
        } catch (Exception ex) {
            exceptionHelper(message, CoreBusinessExceptionHandler.findBaseAppExceptionAsCause(ex));
            // The input message, now holding the mapped exception, becomes the out body so the
            // failure travels on with the exchange.
            exchange.getOut().setBody(message);
        }
    }

    /**
     * Logs the error and stores it on the message.
     */
    private void exceptionHelper(Message msg, Throwable error) {
        // Same mapping as CpfJbpmProcessor, except that the new exceptions are
        // CoreBusinessException with codes 00027 and 00028.
        if (error instanceof BaseAppException) {
            logger.error(LoggerUtilities.getSLF4JMessage("Exception occurred in calling process flow"), error);
            msg.setException((BaseAppException) error);
        } else if (error instanceof JbpmException) {
            logger.error("JbpmException [00027] occurred in calling process flow", error);
            CoreBusinessException cex = new CoreBusinessException("00027");
            msg.setException(cex);
        } else {
            logger.error("JbpmException [00028] occurred in calling process flow", error);
            CoreBusinessException cex = new CoreBusinessException("00028");
            msg.setException(cex);
        }
    }
}
