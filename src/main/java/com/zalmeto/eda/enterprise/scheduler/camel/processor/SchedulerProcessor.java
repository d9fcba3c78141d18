/*
 * Camel processor that starts the configured workflow for each exchange and puts the message the
 * executor returns into the out body. Both setters must run before the first exchange.
 */
package com.zalmeto.eda.enterprise.scheduler.camel.processor;

import com.zalmeto.eda.enterprise.core.DefaultMessage;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.ipf.JbpmExecutor;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;

public class SchedulerProcessor implements Processor {

    private String workFlowId;
    private JbpmExecutor jbpmExecutor;

    @Override
    public void process(Exchange exchange) throws Exception {
        // The incoming body is not read, so every run starts from a fresh empty DefaultMessage.
        Message message = new DefaultMessage();
        // process the flow
        message = jbpmExecutor.callProcessFlow(workFlowId, message);
        exchange.getOut().setBody(message);
    }

    public void setJbpmExecutor(JbpmExecutor jbpmExecutor) {
        this.jbpmExecutor = jbpmExecutor;
    }

    public void setWorkFlowId(String workFlowId) {
        this.workFlowId = workFlowId;
    }

}
