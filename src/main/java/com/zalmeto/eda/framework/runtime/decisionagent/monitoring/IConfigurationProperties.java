/*
 * Read access to one handler's settings, using relative keys that resolve to full symbolic names.
 */
package com.zalmeto.eda.framework.runtime.decisionagent.monitoring;

public interface IConfigurationProperties {
	
	String getProperty(String key, String defaultValue);
	
	String getPropertyThrows(String key) throws ConfigurationPropertyNotFoundException;
	
	String getSymbolicNameForKey(String key);
}
