/*
 * Answers a health-check request inside a Camel route: it asks the service for its registry, runs
 * that registry's checks, and writes the result as JSON to the out message, adding status 503 when
 * the result is unhealthy.
 */
package com.zalmeto.eda.enterprise.metrics.processor;

import com.zalmeto.eda.enterprise.metrics.HealthCheckService;
import com.zalmeto.eda.framework.metrics.registry.EdaHealthCheckRegistry;
import com.zalmeto.eda.framework.metrics.registry.EdaHealthCheckResult;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;

/**
 * 
 * Processes HealthCheck request. Creates appropriate response
 * contents and adds it to the exchange.
 *
 */
public class HealthCheckProcessor implements Processor {
	private static final int SERVICE_UNAVAILABLE = 503;
	private final HealthCheckService healthCheckService;
    private static final String APP_JSON_CONTENT_TYPE = "application/json";
	
	public HealthCheckProcessor(HealthCheckService healthCheckService){
		this.healthCheckService = healthCheckService;
	}
	public void process(Exchange exchange) throws Exception {
		EdaHealthCheckRegistry healthCheckRegistry = healthCheckService.getHealthCheckRegistry();
		EdaHealthCheckResult result = healthCheckRegistry.runHealthChecks();
		// Only an unhealthy result sets a response code; a healthy one leaves that header unset
		// here.
		if (!(result.isHealthy())){
			exchange.getOut().setHeader(Exchange.HTTP_RESPONSE_CODE, SERVICE_UNAVAILABLE);
		}
		exchange.getOut().setHeader(Exchange.CONTENT_TYPE, APP_JSON_CONTENT_TYPE);
		// The body is rendered from the same result object the status was based on, so both
		// describe one run of the checks.
		exchange.getOut().setBody(healthCheckRegistry.getContentAsJsonString(result));
	}

}
