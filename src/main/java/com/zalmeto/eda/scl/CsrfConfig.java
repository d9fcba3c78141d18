/*
 * Adapts Config's CSRF strings to the CsrfConfiguration interface, reading from the wrapped Config
 * on every call instead of caching values.
 */
package com.zalmeto.eda.scl;

import com.zalmeto.eda.security.csrf.client.api.CsrfConfiguration;

/**
 * CSRF configuration backed by the client's {@link Config}.
 */
class CsrfConfig implements CsrfConfiguration {
	private Config config;

	/**
	 * Initializes a new instance of the CsrfConfig class.
	 */
	public CsrfConfig(Config config) {
		this.config = config;

	}

	@Override
	public CsrftTokenSource getTokenSource() {
		String tokenSource = config.getCsrfTokenSource();
		if (tokenSource == null)
			return null;
		// Names match case-sensitively; "CUSTOM-HEADER" maps to CONSTANT, and any other value,
		// including the "" default, gives null.
		switch (tokenSource) {
			case "CUSTOM-HEADER": return CsrftTokenSource.CONSTANT;
			case "HEADER": return CsrftTokenSource.HEADER;
			case "COOKIE": return CsrftTokenSource.COOKIE;
			case "BODY": return CsrftTokenSource.BODY;
		}
		return null;
	}

	@Override
	public String getConstantToken() {
		// Only in CONSTANT mode does the token key serve as the token itself.
		if (getTokenSource() == CsrftTokenSource.CONSTANT)
			return config.getCsrfTokenKey();
		return null;
	}

	@Override
	public String getTokenEndpoint() {
		return config.getCsrfTokenUrl();
	}

	@Override
	public String getHttpMethod() {
		return config.getCsrfHttpMethod();
	}

	@Override
	public String getTokenKey() {
		return config.getCsrfTokenKey();
	}

}
