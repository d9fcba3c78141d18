/*
 * Contract for fetching named error gauges, timers and meters, exporting all metrics as JSON, and
 * reporting whether metrics are enabled.
 */
package com.zalmeto.eda.enterprise.metrics;

import com.zalmeto.eda.framework.metrics.api.EdaMeter;
import com.zalmeto.eda.framework.metrics.api.EdaTimer;

public interface MetricsService {

    EdaErrorGauge getEdaErrorGauge(final String qualifiedName);

    EdaTimer getEdaTimer(final String qualifiedName);

    EdaMeter getEdaMeter(final String qualifiedName);

    String getJSONResult();

    boolean isEnable();
}
