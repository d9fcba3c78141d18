package com.zalmeto.eda.framework.metrics.api;

import com.codahale.metrics.Counter;

/**
 * An EDA-standard 64-bit integer counter.
 */
public final class EdaCounter extends Counter {
	
	/**
	 * This separate type matters because getOrAdd rejects a plain Counter already registered under
	 * the same name.
	 */
	private static final long serialVersionUID = 20170406150856L;

	/**
	 * Instantiates a new EDA counter.
	 */
	public EdaCounter() {
		// Nothing here.
	}
}
