/*
 * Wraps named health check results and computes one overall health flag once, at construction;
 * getContent returns the same map it was given.
 */
package com.zalmeto.eda.framework.metrics.registry;

import com.codahale.metrics.health.HealthCheck;

import java.util.Map;

/**
 * Provides a wrapper around the result of a health check.
 */
class DefaultEdaHealthCheckResult implements EdaHealthCheckResult {
	
	private boolean isHealthy;
	private final Map<String, HealthCheck.Result> content;
	
	public DefaultEdaHealthCheckResult(Map<String, HealthCheck.Result> unmodifiedMap) {
		content = unmodifiedMap;
		isHealthy = true;
		// An empty map leaves the flag true; the first unhealthy result stops the scan.
		for (HealthCheck.Result value : content.values()) {
			if (!value.isHealthy()) {
				isHealthy = false;
				break;
			}
		}	
	}

	@Override
	public boolean isHealthy() {
		return isHealthy;
	}

	@Override
	public Map<String, HealthCheck.Result> getContent() {
		return content;
	}
}
