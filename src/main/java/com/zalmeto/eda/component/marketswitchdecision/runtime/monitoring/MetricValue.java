package com.zalmeto.eda.component.marketswitchdecision.runtime.monitoring;

/**
 * One named metric of an optimised decision, as written to the monitoring data.
 */
public class MetricValue {

	private final String metricName;

	private final double value;

	public MetricValue(String metricName, double value) {
		this.metricName = metricName;
		this.value = value;
	}

	public String getMetricName() {
		return metricName;
	}

	public double getValue() {
		return value;
	}
}
