package com.zalmeto.eda.framework.metrics.api;

import com.codahale.metrics.Timer;

/**
 * An EDA-standard Timer.
 */
public final class EdaTimer extends Timer {
	
	/**
	 * Timer defaults apply, including its own exponentially decaying reservoir for durations.
	 */
	private static final long serialVersionUID = 20170406150856L;
	
	/**
	 * Instantiates a new EDA timer.
	 */
	public EdaTimer() {
		// Nothing here.
	}
}
