package com.zalmeto.eda.framework.metrics.api;

import com.codahale.metrics.Gauge;

/**
 * An EDA-standard instantaneous measurement of a value.
 * 
 * @param <T> the type of the measurement
 */
public abstract class EdaGauge<T> implements Gauge<T> {
	
	/**
	 * Subclasses supply getValue, and gauge() matches an existing gauge only by the concrete
	 * subclass.
	 */
	private static final long serialVersionUID = 20170406150856L;

	/**
	 * Instantiates a new EDA gauge.
	 */
	public EdaGauge() {
		// Nothing here.
	}
}
