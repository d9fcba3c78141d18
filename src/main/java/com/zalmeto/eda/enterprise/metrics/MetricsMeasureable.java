/*
 * Names the three metric kinds and builds dotted metric names from them.
 */
package com.zalmeto.eda.enterprise.metrics;

public  enum MetricsMeasureable {
    ERROR ("error"),
    RESPONSE_TIME ("responseTime"),
    TRANSACTION ("transaction");

    private final String name;
    private static final String SEPARATOR = ".";

    private MetricsMeasureable(final String name) {
        this.name = name;
    }

    public String getQualifiedName(final String... serviceNames) {
        final StringBuilder builder = new StringBuilder();
        for (final String serviceName : serviceNames) {
            // For example, RESPONSE_TIME with ("order", "create") gives
            // "order.create.responseTime", and with no names it gives just "responseTime".
            builder.append(serviceName).append(SEPARATOR);
        }
        builder.append(name);
        return builder.toString();
    }
}
