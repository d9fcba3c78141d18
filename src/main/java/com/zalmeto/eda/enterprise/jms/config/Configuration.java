/*
 * Wraps an AttributeContext to give typed access to attributes and to build per-message
 * RuntimeConfiguration objects over that same context. update passes a new param string to the
 * shared context, which any RuntimeConfiguration created by with also holds.
 */
package com.zalmeto.eda.enterprise.jms.config;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;

public class Configuration {

	private AttributeContext ctx;
	
	protected Configuration(AttributeContext ctx) {		
		this.ctx = ctx;
	}

	public void update(String params) {
		ctx.setParams(params);
	}

	/**
	 * Returns defaultValue only when the attribute is absent; a present but non-numeric value such
	 * as "12a" raises error 00040 with the key and the raw value as parameters.
	 */
	public long getValueAsLong(String key, long defaultValue) throws InterfaceBrokerSystemException {
		String value = getValue(key);
		if (value == null) {
			return defaultValue;
		}
		
		try {
			return Long.parseLong(value);
		} catch (NumberFormatException ex) {
			throw new InterfaceBrokerSystemException("00040", ex, new String[] { key, value });
		}
	}
	
	private String getValue(String key) {
		return ctx.getAttributeValue(key);
	}

	public RuntimeConfiguration with(Message message) {
		return RuntimeConfiguration.from(message, ctx);
	}
	
	public static Configuration from(AttributeContext ctx) {
		return new Configuration(ctx);
	}

}
