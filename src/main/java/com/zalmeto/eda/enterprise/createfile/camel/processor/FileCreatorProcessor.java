/*
 * Camel processor that takes the Message from the incoming body and runs the inherited file
 * creation on it.
 */
package com.zalmeto.eda.enterprise.createfile.camel.processor;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.createfile.AbstractFileCreator;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileCreatorProcessor extends AbstractFileCreator implements Processor {
	
	private final transient Logger logger = LoggerFactory.getLogger(FileCreatorProcessor.class);
	

	
	@Override
	public void process(Exchange exchange) throws Exception {
		logger.debug("Entering File Creator");
		
		Message message = exchange.getIn().getBody(Message.class);
		
		try {
			processMessage(message);
		} finally {
			// Runs even when processMessage throws, so the message, with the error code and
			// exception set on it, still becomes the out body.
			exchange.getOut().setBody(message);
		}
		
		logger.info("Exiting File Creator");
		
	}

}
