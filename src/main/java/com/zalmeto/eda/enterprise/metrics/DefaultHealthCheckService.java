/*
 * Owns one connectivity health check and publishes it in the process-wide health check registry
 * under the "Connectivity" key for the life of the bean. The constructor registers it, and
 * Spring's destroy callback removes that key again.
 */
package com.zalmeto.eda.enterprise.metrics;

import com.zalmeto.eda.framework.metrics.registry.EdaHealthCheckRegistry;

import org.springframework.beans.factory.DisposableBean;

public class DefaultHealthCheckService implements HealthCheckService, DisposableBean{
    private final CxHealthCheck cxHealthCheck = new CxHealthCheck();
    private static final String CX_KEY = "Connectivity";

    public DefaultHealthCheckService() {
        EdaHealthCheckRegistry.getInstance().register(CX_KEY, cxHealthCheck);
    }

    @Override
    public CxHealthCheck getCxHealthCheck() {
        return cxHealthCheck;
    }

    @Override
    public EdaHealthCheckRegistry getHealthCheckRegistry() {
        return EdaHealthCheckRegistry.getInstance();
    }

    @Override
    public void destroy() throws Exception {
        EdaHealthCheckRegistry.getInstance().unregister(CX_KEY);
    }
}
