/*
 * Wraps a metrics service for one type and name pair and records transactions, response times and
 * errors under names built from that pair. Each recording call checks isEnable first, so on a
 * disabled service the calls do nothing instead of reaching the service's IllegalStateException.
 * startTimer keeps the running timer context in a field that stopTimer later stops, so one
 * instance tracks one timing at a time.
 */
package com.zalmeto.eda.enterprise.metrics;

import com.codahale.metrics.Timer;
import com.zalmeto.eda.framework.metrics.api.EdaMeter;
import com.zalmeto.eda.framework.metrics.api.EdaTimer;

import org.apache.commons.lang.StringUtils;

public final class MetricsServiceDelegator {

    private final MetricsService metricsService;
    private String type;
    private String name;
    /**
     * Null until startTimer runs on an enabled service; stopTimer skips it while null.
     */
    private Timer.Context timer;

    public MetricsServiceDelegator(final MetricsService metricsService,
                            final String type,
                            final String name) {
        this.metricsService = metricsService;
        this.type = type;
        this.name = name;
        // Runs in the constructor, so no instance can hold a null service or a blank type or name.
        validateInitialized();
    }

    public void startTimer() {
        if (metricsService.isEnable()) {
            final String responseTime = MetricsMeasureable.RESPONSE_TIME.
                    getQualifiedName(type,
                            name);
            final EdaTimer edaTimer = metricsService.getEdaTimer(responseTime);
            timer = edaTimer.time();
        }
    }

    public void markTransaction() {
        if (metricsService.isEnable()) {
            final String transaction = MetricsMeasureable.TRANSACTION.
                    getQualifiedName(type,
                            name);
            final EdaMeter meter = metricsService.getEdaMeter(transaction);
            meter.mark();
        }
    }

    public void startAll() {
        // The transaction is marked before the timer starts, so the meter call falls outside the
        // measured time.
        markTransaction();
        startTimer();
    }

    public void stopAll() {
        stopTimer();
    }

    public void stopTimer() {
        if (timer != null) {
            timer.stop();
        }
    }

    public void logError(final String errorCode) {
        if (metricsService.isEnable()) {
            final EdaErrorGauge edaErrorGauge = metricsService.
                    getEdaErrorGauge(MetricsMeasureable.ERROR.
                                     getQualifiedName(type, name));
            edaErrorGauge.recordError(errorCode);
        }
    }

    private void validateInitialized() {
        if (metricsService == null) {
            throw new IllegalArgumentException(
                    "Service Metrics: Mandatory field [metricsService] is undefined.");
        }
        // isBlank rejects null, empty and whitespace-only values; name is checked before type.
        if (StringUtils.isBlank(name) ) {
            throw new IllegalArgumentException(
                    "Service Metrics: Mandatory field [name] is undefined.");
        }
        if (StringUtils.isBlank(type) ) {
            throw new IllegalArgumentException(
                    "Service Metrics: Mandatory field [type] is undefined.");
        }
    }
}
