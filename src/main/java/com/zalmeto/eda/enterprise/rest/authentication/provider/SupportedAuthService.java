/*
 * Kinds of authentication service the service factory can build; each is matched by constant name
 * and prints as a longer display name.
 */
package com.zalmeto.eda.enterprise.rest.authentication.provider;

public enum SupportedAuthService {

	SIMPLE("Simple Service Provider"),
	JWT("JWT Service Provider");
	
	private final String longName;
	
	private SupportedAuthService(String longName) {
		this.longName = longName;
	}
	
	@Override
	public String toString() {
		return longName;
	}
}
