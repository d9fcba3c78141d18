package com.zalmeto.eda.framework.metrics.api;

import com.codahale.metrics.Meter;

/**
 * An EDA-standard Meter metric, which measures mean throughput and one-, five-, and fifteen-minute exponentially-
 * weighted moving average throughputs.
 */
public final class EdaMeter extends Meter {

	/**
	 * This separate type makes getOrAdd reject a plain Meter already registered under the same
	 * name.
	 */
	private static final long serialVersionUID = 20170406150856L;

	/**
	 * Instantiates a new EDA meter.
	 */
	public EdaMeter() {
		// Nothing here.
	}
}
