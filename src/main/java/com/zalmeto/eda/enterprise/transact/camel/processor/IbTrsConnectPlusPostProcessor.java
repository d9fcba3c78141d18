/*
 * Turns the route's Message back into the TrsConnectPlusData reply that the MINA encoder expects.
 * It also sets the camel-mina header that closes the connection once that reply has been sent.
 */
package com.zalmeto.eda.enterprise.transact.camel.processor;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.transact.IbTrsConnectPlusDataImpl;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IbTrsConnectPlusPostProcessor implements Processor {
    
	private static final Logger LOGGER = LoggerFactory.getLogger(IbTrsConnectPlusPostProcessor.class);

    /**
     * Message key to read; set through setDataKey before the route runs.
     */
    private String dataKey;
    
    
    
    @Override
    public void process(Exchange exchange) throws Exception {
    	LOGGER.info("[BEGIN] IbTrsConnectPlusPostProcessor.process");

    	Message message = exchange.getIn().getBody(Message.class);
    	
    	// The entry must have been stored under the same key by the pre-processor. A missing entry
    	// leaves data null, and the next line then throws NullPointerException.
    	IbTrsConnectPlusDataImpl data = (IbTrsConnectPlusDataImpl)message.get(getDataKey()); 
    	
    	exchange.getOut().setBody(data.getTrsConnectPlusData());
    	exchange.getOut().setHeader("CamelMinaCloseSessionWhenComplete", true);

    	LOGGER.info("[END] IbTrsConnectPlusPostProcessor.process");
    }



	public String getDataKey() {
		return dataKey;
	}

	public void setDataKey(String dataKey) {
		this.dataKey = dataKey;
	}
}
