/*
 * Runs the shared transact call as a Camel processor. The message is read from the incoming body
 * and passed to callTransactProxy from AbstractTransact. It is then written back as the outgoing
 * body, along with an outcome header whose key comes from setHeaderOutcomeKey. setHeaderOutcomeKey
 * must be called before process; otherwise the header key is null.
 */
package com.zalmeto.eda.enterprise.transactv50.camel.processor;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.transactv50.AbstractTransact;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Camel processor implementation
 *
 */
public class TransactProcessor extends AbstractTransact implements Processor {
    private Logger logger = LoggerFactory.getLogger(TransactProcessor.class);
    private String headerOutcomeKey;

    public void setHeaderOutcomeKey(String headerOutcomeKey) {
        this.headerOutcomeKey = headerOutcomeKey;
    }

    /**
     * Process method
     */
    public void process(Exchange exchange) throws Exception {
        logger.info("Run TransactProcessor.process");
        final Message message = (Message) exchange.getIn().getBody();
        logger.debug("Message in TransactProcessor: " + message.toString());

        ExecutionOutcome execOutcome = callTransactProxy(message);

        // The body is set before the switch so that the outgoing message carries it even when the
        // ERROR branch throws.
        exchange.getOut().setBody(message);

        switch (execOutcome) {
            case SUCCESS:
                logger.debug("Set camel message header[key=" + headerOutcomeKey + "] to success");

                exchange.getOut().setHeader(headerOutcomeKey, "success");
                break;

            case ERROR:
                logger.debug("Set camel message header[key=" + headerOutcomeKey + "] to error");

                exchange.getOut().setHeader(headerOutcomeKey, "error");
                // The header is already set when the exception stored on the message is rethrown,
                // so route error handling sees both.
                throw message.getException();

            // Any other outcome is also marked "error" but, unlike ERROR, does not throw.
            default:
                logger.debug("Set camel message header[key=" + headerOutcomeKey + "] to error");

                exchange.getOut().setHeader(headerOutcomeKey, "error");
        }
    }
}
