/*
 * Keeps the shared connectivity health check in step with the Camel context lifecycle. A started
 * event marks it healthy, and a stopping event marks it unhealthy. Every event is accepted, and
 * any other event type is ignored. The check written to is the one owned by the health check
 * service passed to the constructor.
 */
package com.zalmeto.eda.enterprise.metrics;

import java.util.EventObject;

import org.apache.camel.management.event.CamelContextStartedEvent;
import org.apache.camel.management.event.CamelContextStoppingEvent;
import org.apache.camel.support.EventNotifierSupport;

public class CamelContextHealthTracker extends EventNotifierSupport {

    private final HealthCheckService healthCheckService;

    public CamelContextHealthTracker(final HealthCheckService healthCheckService) {
        this.healthCheckService = healthCheckService;
    }

    @Override
    public void notify(final EventObject event) throws Exception {
        if (event instanceof CamelContextStartedEvent) {
            healthCheckService.getCxHealthCheck().setHealthy(true);
        }
        else if (event instanceof CamelContextStoppingEvent) {
            healthCheckService.getCxHealthCheck().setHealthy(false);
        }
    }

    @Override
    public boolean isEnabled(final EventObject event) {
        return true;
    }
}
