/*
 * Writes the metrics service's JSON result as the body of the exchange's out message and marks it
 * as JSON; unlike the health-check processor, it never sets a status code.
 */
package com.zalmeto.eda.enterprise.metrics.processor;

import com.zalmeto.eda.enterprise.metrics.MetricsService;

import org.apache.camel.Exchange;
import org.apache.camel.Message;
import org.apache.camel.Processor;

/**
 * 
 * Processor for handling metrics
 * NOTE: Deprecated
 */
@Deprecated
public class MetricsProcessor implements Processor {
    private final MetricsService metricsService;
    private static final String APP_JSON_CONTENT_TYPE = "application/json";
    
    public MetricsProcessor(MetricsService metricsService){
    	this.metricsService = metricsService;
    }
    
	public void process(Exchange exchange) throws Exception {
		// The out message is fetched once, so the header and the body land on the same message.
		final Message out = exchange.getOut();
        out.setHeader(Exchange.CONTENT_TYPE, APP_JSON_CONTENT_TYPE);
        out.setBody(metricsService.getJSONResult());
		
	}

}
