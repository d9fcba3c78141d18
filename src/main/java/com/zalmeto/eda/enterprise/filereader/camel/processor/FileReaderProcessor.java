/*
 * Wraps the incoming Camel exchange body in a new message under the configured data key, tags it
 * with the process flow id, and makes that message the outgoing body. Both setters should run
 * before process, or the fields stay null.
 */
package com.zalmeto.eda.enterprise.filereader.camel.processor;

import com.zalmeto.eda.enterprise.core.DefaultMessage;
import com.zalmeto.eda.enterprise.core.api.Message;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileReaderProcessor<E> implements Processor {
    private Logger logger = LoggerFactory.getLogger(FileReaderProcessor.class);
    private String processFlowId;
    private String dataKey;
    
    public void setProcessFlowId(String processFlowId) {
        this.processFlowId = processFlowId;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }
    
    @Override
    public void process(Exchange exchange) throws Exception {
        // The cast to E is unchecked, so the body's actual type is not verified here.
        E data = (E) exchange.getIn().getBody();
        Message message = new DefaultMessage();
        logger.debug("Data key: " + this.dataKey + "proceflowId: " + this.processFlowId);
        message.put("__ProcessFlowId", processFlowId);
        message.put(dataKey, data);
        // The out body, not the in body, carries the wrapped message to the next route step.
        exchange.getOut().setBody(message);
    }

}
