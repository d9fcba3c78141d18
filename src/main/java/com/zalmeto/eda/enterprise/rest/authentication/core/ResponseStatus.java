/*
 * HTTP-style statuses carried by AuthenticationException; each prints as its bracketed code and
 * reason.
 */
package com.zalmeto.eda.enterprise.rest.authentication.core;

public enum ResponseStatus {
	UNAUTHORIZED("[401] Unauthorized"),
	INTERNAL_SERVER_ERROR("[500] Internal Server Error");
	
	private final String code;
	
	private ResponseStatus(String code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return code;
	}
}
