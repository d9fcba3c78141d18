/*
 * Camel processor that keeps only the configured keys in the incoming Message body through
 * retainAll and sets that message as the out body.
 */
package com.zalmeto.eda.enterprise.filter.camel.processor;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.filter.AbstractFilter;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;

public class ExcludeFilterProcessor extends AbstractFilter implements
		Processor {

	public void process(Exchange exchange) throws Exception {
		Message message = (Message) exchange.getIn().getBody();
		message.retainAll(getTokens());
		exchange.getOut().setBody(message);
	}

}
