/*
 * Hands out named timers, meters and error gauges from the process-wide metric registry, gated by
 * an enabled flag fixed at construction. Spring sets the reporter properties through the setters
 * and then calls afterPropertiesSet. That method logs the status and, when the service is enabled,
 * validates and logs the properties and starts the registry's reporter. Every accessor except
 * isEnable throws IllegalStateException when disabled, so MetricsServiceDelegator checks isEnable
 * first. On shutdown, destroy clears the registry and stops the reporter, again only when enabled.
 */
package com.zalmeto.eda.enterprise.metrics;

import com.zalmeto.eda.framework.metrics.api.EdaMeter;
import com.zalmeto.eda.framework.metrics.api.EdaTimer;
import com.zalmeto.eda.framework.metrics.registry.EdaMetricRegistry;
import com.zalmeto.eda.security.util.LoggerUtilities;

import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;

public class DefaultMetricsService implements MetricsService,
                                              DisposableBean,
                                              InitializingBean {

    private static final String METRIC_ENABLED_KEY = "cx.metric.enabled";
    private static final String SPLUNK_URL_KEY = "cx.metric.splunk.url";
    private static final String SPLUNK_TOKEN_KEY = "cx.metric.splunk.token";
    private static final String SPLUNK_SOURCE_KEY = "cx.metric.splunk.source";
    private static final String SPLUNK_INTERVAL_KEY = "cx.metric.splunk.interval";
    private final boolean isEnabled;
    private String splunkUrl;
    private String splunkToken;
    /**
     * Used when no setter changes it; validation rejects values below zero but accepts zero.
     */
    private int splunkInterval = 50;
    /**
     * Because of this default, the source check passes unless the source is set to null or empty.
     */
    private String splunkSource = "CX";
    private static final Logger LOGGER =
            LoggerFactory.getLogger(DefaultMetricsService.class);

    public DefaultMetricsService(final boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public void setSplunkInterval(final int splunkInterval) {
        this.splunkInterval = splunkInterval;
    }

    public void setSplunkSource(final String splunkSource) {
        this.splunkSource = splunkSource;
    }

    public void setSplunkUrl(final String splunkUrl) {
        this.splunkUrl = splunkUrl;
    }

    public void setSplunkToken(final String splunkToken) {
        this.splunkToken = splunkToken;
    }

    @Override
    public EdaErrorGauge getEdaErrorGauge(final String qualifiedName) {
        validateEnabled();
        // Each call builds a new EdaErrorGauge and passes it to the registry with the name; what
        // comes back is cast and returned, and callers record errors into it.
        return (EdaErrorGauge) EdaMetricRegistry.getInstance().
                gauge(qualifiedName, new EdaErrorGauge());

    }

    @Override
    public EdaTimer getEdaTimer(final String qualifiedName) {
        validateEnabled();
        return EdaMetricRegistry.getInstance().timer(qualifiedName);
    }

    @Override
    public EdaMeter getEdaMeter(final String qualifiedName) {
        validateEnabled();
        return EdaMetricRegistry.getInstance().meter(qualifiedName);
    }

    @Override
    public boolean isEnable() {
        return isEnabled;
    }

    @Override
    public String getJSONResult() {
        validateEnabled();
        return EdaMetricRegistry.getInstance().getAsJsonString();
    }

    @Override
    public void destroy() throws Exception {
        if (isEnabled) {
            EdaMetricRegistry metricRegistry = EdaMetricRegistry.getInstance();
            // Walks the names of the shared registry, so metrics registered by any user of that
            // registry are removed, not only those made here.
            for (String qualifiedName : metricRegistry.getNames()) {
                metricRegistry.remove(qualifiedName);
            }
            metricRegistry.stopSplunkReporter();
        }
    }

    private void validateEnabled() {
        if (!isEnabled) {
            throw new IllegalStateException("Not suppose to invoke " +
                                            "method when it is disabled");
        }
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        displayServiceMetricsStatus();
        if (isEnabled){
            validateProperties();
            displayProperties();
            // Validation runs before the reporter starts, so a missing url, token or source aborts
            // bean initialisation with an IllegalArgumentException.
            EdaMetricRegistry.getInstance().initSplunkReporter(splunkUrl,
                                                               splunkToken,
                                                               splunkInterval,
                                                               splunkSource,
                                                               null);
        }
    }

    private static void notNegativeValue(final int num, final String message) {
        if (num<0) {
            throw new IllegalArgumentException(message);
        }
    }

    private void displayServiceMetricsStatus() {
        if (isEnabled) {
            LOGGER.info("Service Metrics is enabled.");
        }
        else {
            LOGGER.info("Service Metrics is disabled.");
        }
    }

    private void validateProperties() {
        validateProperty(SPLUNK_URL_KEY,splunkUrl);
        validateProperty(SPLUNK_TOKEN_KEY,splunkToken);
        validateProperty(SPLUNK_SOURCE_KEY,splunkSource);
        // An interval of -1 fails with "Negative value not allowed for
        // [cx.metric.splunk.interval]"; 0 passes.
        notNegativeValue(splunkInterval,
                         "Negative value not allowed for [" +
                         SPLUNK_INTERVAL_KEY + "]");
    }

    private static void validateProperty(final String key,
                                         final String value) {
        // Validate.notEmpty throws on null or a zero-length string; for example, a null url gives
        // "Service Metrics: Mandatory field [cx.metric.splunk.url] is undefined". A
        // whitespace-only value passes.
        Validate.notEmpty(value, "Service Metrics: Mandatory field [" +
                          key + "] is undefined");
    }

    private void displayProperties() {
        // This key is only logged; the flag itself comes from the constructor.
        displayProperty(METRIC_ENABLED_KEY,Boolean.toString(isEnabled));
        displayProperty(SPLUNK_URL_KEY,splunkUrl);
        // the token is a secret and is never written to the log
        displayProperty(SPLUNK_TOKEN_KEY,"******");
        displayProperty(SPLUNK_INTERVAL_KEY,Integer.toString(splunkInterval));
        displayProperty(SPLUNK_SOURCE_KEY,splunkSource);
    }

    private static void displayProperty(final String key,final String value) {
        // The message is built before the debug call, so the formatting runs even when debug
        // logging is off.
        LOGGER.debug(LoggerUtilities.getMessage(
                "Service Metrics: Reading properties [{}]:[{}]", new Object[]{key, value}));
    }

}
