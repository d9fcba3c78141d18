package com.zalmeto.eda.enterprise.core;

/** Security related constants */
public final class SecurityConstant {
	/** Masked pattern */
	public static final String MASKED_PATTERN = "******";
	
	/**
	 * Final with a private constructor, so it can be neither instantiated nor subclassed.
	 */
	private SecurityConstant() {
		// prevent instantiation
	}
}
