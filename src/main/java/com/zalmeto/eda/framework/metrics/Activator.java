package com.zalmeto.eda.framework.metrics;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * This activator class provides the starting entry point for the metrics framework.
 */
public class Activator implements BundleActivator {
	
	/**
	 * Start and stop do nothing, so deploying or removing the bundle neither creates nor releases
	 * any registry.
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		
		// Nothing here
		
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		
		// Nothing here
		
	}

}
