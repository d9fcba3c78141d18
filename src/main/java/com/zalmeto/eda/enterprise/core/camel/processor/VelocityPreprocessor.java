package com.zalmeto.eda.enterprise.core.camel.processor;

import org.apache.camel.Exchange;
import org.apache.camel.Message;
import org.apache.camel.Processor;

/**
 * Copies all entries of the enterprise Message in the body into the Camel message headers.
 */
public class VelocityPreprocessor implements Processor {

  /**
   * @see org.apache.camel.Processor
   */
  public void process(Exchange exchange) throws Exception {
    Message camelMessage = exchange.getIn();
    com.zalmeto.eda.enterprise.core.api.Message message = camelMessage
        .getBody(com.zalmeto.eda.enterprise.core.api.Message.class);
    camelMessage.setHeaders(message.returnAll());
  }
}
