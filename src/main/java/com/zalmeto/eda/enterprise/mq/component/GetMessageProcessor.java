/*
 * Camel processor that turns an incoming exchange into a workflow Message. It reads the body as a
 * String and a WmqMessageHeaders object from the "wmqMessageHeaders" header. It then creates a
 * Message carrying the service context, stores the process flow id, the body and the headers map
 * under the configured keys, and sets that Message as the out body.
 */
package com.zalmeto.eda.enterprise.mq.component;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.camel.processor.EndPointProcessor;
import com.zalmeto.eda.enterprise.mq.component.util.Defaults;

import org.apache.camel.Exchange;

public class GetMessageProcessor extends EndPointProcessor {
    private String processFlow;
    private String dataKey = "data";
    private String headerKey = "wmqMessageHeaders";
    
    public void process(final Exchange exchange) throws Exception {
        String body = exchange.getIn().getBody(String.class);
        WmqMessageHeaders wmqMessageHeaders = exchange.getIn().getHeader("wmqMessageHeaders", WmqMessageHeaders.class);

        Message message = createMessageStuffedWithServiceContext(exchange);

        message.put("__ProcessFlowId", processFlow);
        message.put(dataKey, body);
        message.put(headerKey, wmqMessageHeaders.toMap());
        exchange.getOut().setBody(message);
    }

    public void setProcessFlow(final String processFlow) {
        this.processFlow = processFlow;
    }

    public void setDataKey(final String dataKey) {
    	// A value that is blank after trimming also falls back to "data".
    	String value = Defaults.to(dataKey, "data");
    	if (value.trim().isEmpty())
    		value = "data";
    	
    	this.dataKey = value;
	}

	public void setHeaderKey(final String headerKey){
		this.headerKey = headerKey;
	}
}
