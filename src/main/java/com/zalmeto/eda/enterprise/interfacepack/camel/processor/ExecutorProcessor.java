/*
 * Wraps an Executor of Message as a Camel processor: process takes the Message from the exchange's
 * in body, logs entry, runs the executor through doExecute, and logs exit on every outcome.
 * CoreBusinessException failures pass through unchanged and are logged before the rethrow; any
 * other Exception is wrapped as a CoreBusinessException with code 00028. The exchange body is
 * never replaced, so results come only from the executor changing the message itself.
 */
package com.zalmeto.eda.enterprise.interfacepack.camel.processor;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.utils.Executor;
import com.zalmeto.eda.security.util.LoggerUtilities;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs an {@link Executor} as a camel processor, logging entry and exit
 * of the component.
 */
public class ExecutorProcessor implements Processor {

    private Logger log = LoggerFactory.getLogger(getClass());
    private Executor<Message, ? extends CoreBusinessException> delegate;
    private String enterLogMessageTemplate = "Entering Interface Pack Component";
    private String exitLogMessageTemplate = "Exiting Interface Pack Component";
    private String name;

    public ExecutorProcessor(Executor<Message, ? extends CoreBusinessException> delegate) {
        this.delegate = delegate;
    }

    @Override
    public void process(Exchange exchange) throws CoreBusinessException {
        Message message = exchange.getIn().getBody(Message.class);
        log.info(enterLogMessageTemplate);
        try {
            doExecute(message);
        } catch (CoreBusinessException ex) {
            log.error("Exception in ExecutorProcessor", ex);
            throw ex;
        } finally {
            log.info(exitLogMessageTemplate);
        }
    }

    /**
     * The CoreBusinessException is rethrown first so it keeps its own code; only other Exceptions
     * reach the generic wrapper, which gets an empty parameter array.
     */
    private void doExecute(Message message) throws CoreBusinessException {
        try {
            delegate.execute(message);
        } catch (CoreBusinessException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new CoreBusinessException("00028", ex, new String[]{});
        }
    }

    /**
     * Formats the name into both log templates once, so every later process call logs the same
     * enriched text.
     */
    public void setName(String name) {
        this.enterLogMessageTemplate = LoggerUtilities.getSLF4JMessage("Entering Interface Pack Component [{}]", new Object[]{name});
        this.exitLogMessageTemplate = LoggerUtilities.getSLF4JMessage("Exiting Interface Pack Component [{}]", new Object[]{name});
    }

    void setLogger(Logger logger) {
        this.log = logger;
    }
}
