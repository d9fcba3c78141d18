package com.zalmeto.eda.enterprise.logging;

import com.zalmeto.eda.runtime.common.mdc.Key;
import com.zalmeto.eda.runtime.common.mdc.MetadataConverter;

/**
 * Keys of Connectivity's logging context (MDC), also used as message header names.
 */
public enum CxKey implements Key {

	/** The service context id: the second field of every log line written through MetadataConverter. */
	SERVICE_CONTEXT_ID(MetadataConverter.SERVICE_CONTEXT_ID);

	private final String name;

	CxKey(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
