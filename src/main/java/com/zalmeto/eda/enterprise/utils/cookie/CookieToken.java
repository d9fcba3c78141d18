package com.zalmeto.eda.enterprise.utils.cookie;

/**
 * A cookie's name and value as CookieTokenizer found them.
 */
public class CookieToken {

	private final String name;
	private final String value;

	public CookieToken(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
