/*
 * Authentication methods a client may use; each prints as its HTTP header scheme word.
 */
package com.zalmeto.eda.enterprise.rest.authentication.client;

public enum SupportedAuthMethod {

	BASIC("Basic"),
	JWT("Bearer");
	
	private final String type;
	
	private SupportedAuthMethod(String type) {
		this.type = type;
	}
	
	@Override
	public String toString() {
		return type;
	}
}
