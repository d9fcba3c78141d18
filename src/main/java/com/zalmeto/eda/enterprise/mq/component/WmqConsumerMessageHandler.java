/*
 * Turns each received MQ message into a Camel exchange. A WmqMessageHeaders object, built from the
 * message and the configured queue names, is stored under DEFAULT_HEADER_KEY, and the string body
 * becomes the body of the in-message. The processor then runs on the calling thread.
 */
package com.zalmeto.eda.enterprise.mq.component;

import com.ibm.mq.MQMessage;
import com.ibm.mq.headers.MQHeader;

import java.util.List;

import org.apache.camel.Endpoint;
import org.apache.camel.Exchange;
import org.apache.camel.Message;
import org.apache.camel.Processor;
import org.apache.camel.impl.DefaultMessage;

class WmqConsumerMessageHandler extends BaseWmqMessageHandler {

	private Endpoint endpoint;
	private Processor processor;
	private WmqConfiguration mqConfiguration;

	public WmqConsumerMessageHandler(Endpoint endpoint, Processor processor, WmqConfiguration mqConfiguration) {
		this.endpoint = endpoint;
		this.processor = processor;
		this.mqConfiguration = mqConfiguration;
	}

	
	@Override
	protected void handle(String body, List<MQHeader> additionalHeaderList,
			MQMessage mqMessage) throws Exception {
		// The queue and queue-manager names come from the configuration, not from the message.
		WmqMessageHeaders wmqMessageHeaders = new WmqMessageHeaders(mqMessage,
				mqConfiguration.queueName(),
				mqConfiguration.queueManagerName(), additionalHeaderList);
		Message inMessage = new DefaultMessage(endpoint.getCamelContext());
		Exchange exchange = endpoint.createExchange();
		inMessage.setHeader(WmqMessageHeadersConstant.DEFAULT_HEADER_KEY,
				wmqMessageHeaders);
		inMessage.setBody(body);
		exchange.setIn(inMessage);
		processor.process(exchange);
	}

}
