/*
 * Signals that a required handler property is absent, named by its full prefixed key.
 */
package com.zalmeto.eda.framework.runtime.decisionagent.monitoring;

public class ConfigurationPropertyNotFoundException extends AnalyticalDataHandlerException {

	public ConfigurationPropertyNotFoundException(String s) {
		super(s);
	}

}
