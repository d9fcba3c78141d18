/*
 * Turns an exception stored on the exchange's Message body into a thrown one, so route error
 * handling sees failures recorded by earlier processors; a message without an exception passes
 * through unchanged.
 */
package com.zalmeto.eda.enterprise.ipf.camel.processor;

import com.zalmeto.eda.enterprise.core.api.Message;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;

public class MessageExceptionHandler implements Processor {

	@Override
    public void process(Exchange exchange) throws Exception {
        Message message = exchange.getIn().getBody(Message.class);

        Exception ex = message.getException();
        if (ex != null) {
            throw ex;
        }
    }
}
