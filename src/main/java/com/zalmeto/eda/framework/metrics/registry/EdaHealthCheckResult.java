/*
 * Pairs an overall health flag with health check results keyed by name.
 */
package com.zalmeto.eda.framework.metrics.registry;

import com.codahale.metrics.health.HealthCheck;

import java.util.Map;

public interface EdaHealthCheckResult {
	public boolean isHealthy();
	public Map<String, HealthCheck.Result> getContent();
}
