/*
 * Prepares a request that arrives as a TransactData body. It wraps the body in a TrsDataImpl and
 * stores it in a Message built by createMessageStuffedWithServiceContext under inputKey. It stores
 * the request's workflow id under processFlowKey, and the Message becomes the out body. Both keys
 * must be set before process runs.
 */
package com.zalmeto.eda.enterprise.transact.camel.processor;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.camel.processor.EndPointProcessor;
import com.zalmeto.eda.enterprise.transact.TrsDataImpl;
import com.zalmeto.eda.enterprise.transact.ws.TransactData;
import com.zalmeto.eda.security.util.LoggerUtilities;

import org.apache.camel.Exchange;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * pre processor for requests that arrive as a TransactData object.
 *
 */
public class TransactHookWarPreProcessor extends EndPointProcessor {

    /**
     * Message key under which the wrapped request is stored.
     */
    private String inputKey;
    /**
     * Message key under which the request's workflow id is stored.
     */
    private String processFlowKey;
    private static final transient Logger LOGGER = LoggerFactory.getLogger(TransactHookWarPreProcessor.class);

    /**
     * Setter for input key property.
     *
     * @param inputKey Input key.
     */
    public void setInputKey(final String inputKey) {
        this.inputKey = inputKey;
    }

    /**
     * Setter for process flow key property.
     *
     * @param processFlowKey Process flow key.
     */
    public void setProcessFlowKey(final String processFlowKey) {
        this.processFlowKey = processFlowKey;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void process(Exchange exchange) throws Exception {
        LOGGER.info("Run TransactHookWarPreProcessor.process");
        Message message = createMessageStuffedWithServiceContext(exchange);

        // The body is converted to TransactData by Camel's type conversion; unlike the XML string
        // path, no version or encoding is passed here.
        TrsDataImpl data = new TrsDataImpl(exchange.getIn().getBody(TransactData.class));
        message.put(inputKey, data);
        message.put(processFlowKey, data.getWorkflow());

        // Both debug lines build their text before the log level is checked, and the second writes
        // the whole request.
        LOGGER.debug(LoggerUtilities.getMessage("[workflowId] : {0}", new Object[]{data.getWorkflow()}));
        LOGGER.debug(LoggerUtilities.getMessage("[TransactData]:\n {0}", new Object[]{data.toString()}));

        exchange.getOut().setBody(message);
    }
}
