/*
 * Turns an incoming Camel JMS exchange into a framework Message carrying the service context and
 * tagged with the configured process flow id. The JMS body text goes under dataKey and the
 * extracted JMS headers under headerKey, and the Message is then set as the exchange's out body.
 */
package com.zalmeto.eda.enterprise.jms.camel;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.camel.processor.EndPointProcessor;
import com.zalmeto.eda.enterprise.jms.utils.JmsHeaderExtractor;

import org.apache.camel.Exchange;
import org.apache.camel.component.jms.JmsMessage;

public class JmsPreprocessor extends EndPointProcessor {
	/**
	 * The three keys come from the setters below and must be set before process runs, because
	 * every exchange uses them as message keys.
	 */
	private String dataKey;

	private String processFlow;
	private String headerKey;

	public void process(Exchange exchange) throws Exception {
		Message msg = createMessageStuffedWithServiceContext(exchange);
		msg.put("__ProcessFlowId", processFlow);
		JmsMessage jmsMessage = exchange.getIn(JmsMessage.class);

		String mqMessage = jmsMessage.getBody(String.class);
		msg.put(dataKey, mqMessage);

		// copy all JMS header properties
		msg.put(headerKey, JmsHeaderExtractor.extractHeaderFrom(jmsMessage.getJmsMessage()));

		exchange.getOut().setBody(msg);
	}

	public void setDataKey(String key) {
		this.dataKey = key;
	}

	public void setProcessFlow(String flow) {
		this.processFlow = flow;
	}
	
	public void setHeaderKey(String headerKey){
		this.headerKey = headerKey;
	}
}
