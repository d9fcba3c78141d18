/*
 * Gives access to the health check registry and the connectivity health check.
 */
package com.zalmeto.eda.enterprise.metrics;

import com.zalmeto.eda.framework.metrics.registry.EdaHealthCheckRegistry;

public interface HealthCheckService {
    EdaHealthCheckRegistry getHealthCheckRegistry();

    CxHealthCheck getCxHealthCheck();
}
