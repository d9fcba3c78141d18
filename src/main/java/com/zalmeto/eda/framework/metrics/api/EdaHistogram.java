package com.zalmeto.eda.framework.metrics.api;

import com.codahale.metrics.ExponentiallyDecayingReservoir;
import com.codahale.metrics.Histogram;

/**
 * An EDA-standard Histogram, which measures the statistical distribution of values in a stream of data, backed by an
 * exponentially decaying reservoir.
 */
public final class EdaHistogram extends Histogram {
	
	private static final long serialVersionUID = 20170406150856L;

	/**
	 * Instantiates a new EDA histogram.
	 */
	public EdaHistogram() {
		// The default reservoir keeps 1028 samples, biased toward roughly the last five minutes of
		// data.
		super(new ExponentiallyDecayingReservoir());
	}
}
