/*
 * Adapts an IConfigAccessor to handler-relative settings by prefixing every key with the handler's
 * key and a dot, then reading the shared configuration.
 */
package com.zalmeto.eda.framework.runtime.decisionagent.monitoring;

import com.zalmeto.eda.framework.runtime.common.config.IConfigAccessor;

public class ConfigAccessorConfigurationProperties implements IConfigurationProperties {

	private IConfigAccessor configuration;
	private String keyPrefix;
	
	public ConfigAccessorConfigurationProperties(String keyPrefix, IConfigAccessor configuration) {
		this.keyPrefix = keyPrefix;
		this.configuration = configuration;
	}
	
	@Override
	public String getProperty(String key, String defaultValue) {
		return configuration.getProperty(getSymbolicNameForKey(key), defaultValue);
	}

	@Override
	public String getPropertyThrows(String key) throws ConfigurationPropertyNotFoundException {
		// A null result counts as missing; the exception carries the full prefixed key, not the
		// relative one.
		String value = getProperty(key, null);
		if (value == null) {
			throw new ConfigurationPropertyNotFoundException(getSymbolicNameForKey(key));
		}
		return value;
	}

	@Override
	public String getSymbolicNameForKey(String key) {
		return keyPrefix + "." + key;
	}

}
