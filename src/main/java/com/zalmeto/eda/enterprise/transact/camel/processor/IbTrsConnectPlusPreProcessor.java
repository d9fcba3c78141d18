/*
 * Entry step of the route. It wraps the decoded TrsConnectPlusData in an IbTrsConnectPlusDataImpl
 * and stores it, together with the request's work flow value, in a new Message that becomes the
 * exchange body. The post-processor later reads the wrapped data back under its own dataKey, so
 * both processors must be configured with the same key.
 */
package com.zalmeto.eda.enterprise.transact.camel.processor;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.camel.processor.EndPointProcessor;
import com.zalmeto.eda.enterprise.transact.IbTrsConnectPlusDataImpl;
import com.zalmeto.eda.enterprise.transact.TrsConnectPlusData;

import org.apache.camel.Exchange;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IbTrsConnectPlusPreProcessor extends EndPointProcessor {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(IbTrsConnectPlusPreProcessor.class);

    private String dataKey;
    
    /**
     * Message key under which getWorkFlow's value is stored. Like dataKey, it must be set before
     * process runs, or both entries go in under a null key.
     */
    private String processFlowKey;


    @Override
    public void process(Exchange exchange) throws Exception {
    	LOGGER.info("[BEGIN] IbTrsConnectPlusPreProcessor.process");
    	
      	TrsConnectPlusData trsConnectPlusData = exchange.getIn().getBody(TrsConnectPlusData.class);
      	IbTrsConnectPlusDataImpl data = new IbTrsConnectPlusDataImpl(trsConnectPlusData);

        Message message = createMessageStuffedWithServiceContext(exchange);
        message.put(getDataKey(), data);
        message.put(getProcessFlowKey(), trsConnectPlusData.getWorkFlow());
        // Setting the out body replaces the raw request, so later route steps see only the
        // Message.
        exchange.getOut().setBody(message);

    	LOGGER.info("[END] IbTrsConnectPlusPreProcessor.process");
    }



	public String getDataKey() {
		return dataKey;
	}

	public void setDataKey(String dataKey) {
		this.dataKey = dataKey;
	}



	public String getProcessFlowKey() {
		return processFlowKey;
	}



	public void setProcessFlowKey(String processFlowKey) {
		this.processFlowKey = processFlowKey;
	}
}
