/*
 * Holds the output key given at construction for an RdsAdaptor component; there is no setter, so
 * the value stays fixed.
 */
package com.zalmeto.eda.enterprise.core;

import com.zalmeto.eda.enterprise.core.api.ComponentConfiguration;

/** Configuration for RdsAdaptor component */
public class RdsAdaptorConfiguration implements ComponentConfiguration {
	private String outputKey;

	public RdsAdaptorConfiguration(String outputKey) {
		this.outputKey = outputKey;
	}
	
	public String getOutputKey() {
		return outputKey;
	}
}
