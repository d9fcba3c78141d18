/*
 * Camel processor that takes the incoming body as a File and puts the file's absolute path into a
 * new message under the configured dataKey, then sends that message on as the exchange's out body.
 */
package com.zalmeto.eda.enterprise.file.camel.processor;

import com.zalmeto.eda.enterprise.core.DefaultMessage;
import com.zalmeto.eda.enterprise.core.api.Message;

import java.io.File;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MoveProcessor implements Processor {
	private static transient Logger logger = LoggerFactory.getLogger(MoveProcessor.class);
	private String dataKey;
	
	public void setDataKey(String dataKey) {
		this.dataKey = dataKey;
	}

	@Override
	public void process(Exchange exchange) throws Exception {
			File file = exchange.getIn().getBody(File.class);
			logger.debug("datakey: "+dataKey);
			Message message = new DefaultMessage();
			String path = file.getAbsolutePath();
			message.put(dataKey, path);
			// Downstream route steps receive this message instead of the File.
			exchange.getOut().setBody(message);
	}
}
