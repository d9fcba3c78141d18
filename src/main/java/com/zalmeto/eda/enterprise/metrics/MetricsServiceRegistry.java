/*
 * Static holder for a default metrics service and a map of named services, readable from anywhere
 * in the process. Until the setters run, the default is null and lookups by name return null.
 * reset restores that empty state.
 */
package com.zalmeto.eda.enterprise.metrics;

import java.util.Collections;
import java.util.Map;

public final class MetricsServiceRegistry {

    private static MetricsService defaultMetricsService = null;

    /**
     * The empty map lets lookups run before setMetricsServiceMap is called.
     */
    private static Map<String, MetricsService> metricsServiceMap = Collections.emptyMap();

    private MetricsServiceRegistry(){
        throw new UnsupportedOperationException();
    }

    public static MetricsService getDefaultMetricsService() {
        return defaultMetricsService;
    }

    public static void setDefaultMetricsService(final MetricsService metricsService) {
        defaultMetricsService = metricsService;
    }

    public static MetricsService getMetricsServiceByName(final String metricsServiceName) {
        return metricsServiceMap.get(metricsServiceName);
    }

    public static void setMetricsServiceMap(final Map<String, MetricsService> metricsServiceMap) {
        MetricsServiceRegistry.metricsServiceMap = metricsServiceMap;
    }

    public static void reset() {
        defaultMetricsService = null;
        metricsServiceMap = Collections.emptyMap();
    }
}
