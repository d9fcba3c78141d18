/*
 * Routes each exchange to the endpoint named by the message's __ProcessFlowId entry.
 */
package com.zalmeto.eda.enterprise.core.camel.processor;

import com.zalmeto.eda.enterprise.core.api.Message;

import org.apache.camel.Exchange;

public class WorkTransitionFlowBean extends AbstractTransitionFlow {

    /**
     * Extract and return new endpoint to send the message
     */
    @Override
    public String getEndPointName(Exchange exchange) throws Exception {

        Message message = (Message) exchange.getIn().getBody();

        // Null when no flow id was stored; the cast fails if the stored value is not a String.
        return ((String) message.get("__ProcessFlowId"));
    }
}
