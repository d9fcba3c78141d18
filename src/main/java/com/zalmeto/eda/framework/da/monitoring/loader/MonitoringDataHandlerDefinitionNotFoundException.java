/*
 * Unchecked error naming the handler definition path that was not found on the classpath.
 */
package com.zalmeto.eda.framework.da.monitoring.loader;

public class MonitoringDataHandlerDefinitionNotFoundException extends RuntimeException {

	public MonitoringDataHandlerDefinitionNotFoundException(final String propertiesFilePath) {
		super(String.format("Cannot find %s in the classpath.", propertiesFilePath));
	}

}
