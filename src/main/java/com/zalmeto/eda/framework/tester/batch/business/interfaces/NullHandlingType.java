/*
 * Enumerates two null-handling policies, each with an integer code and a resource bundle key for
 * its localized description.
 */
package com.zalmeto.eda.framework.tester.batch.business.interfaces;

import aQute.bnd.annotation.ProviderType;

import java.util.ResourceBundle;

@ProviderType
public enum NullHandlingType {
	ERROR_ON_NULL(1, "error_on_null"),
	USE_DEFAULT_VALUES(2, "use_default_values");

	private final int code;
	private final String description;
	
	private NullHandlingType(int code, String description) {
		this.code = code;
		this.description = description;
	}
	
	public String getDescription() {
		// Loads the Bundle from this enum's own package on every call, then looks up the stored
		// key.
		ResourceBundle rb = ResourceBundle.getBundle(NullHandlingType.class.getPackage().getName() + ".Bundle");
		return rb.getString(description);
	}
	
	public int getCode() {
		return code;
	}
	
	/**
	 * Maps a code back to its constant, so 2 gives USE_DEFAULT_VALUES; any other code than 1 or 2
	 * gives null.
	 */
	public static NullHandlingType getDescription(int code) {
		for (NullHandlingType nullHandlingType : values()) {
			if (nullHandlingType.getCode() == code) {
				return nullHandlingType;
			}
		}
		
		return null;
	}
	
	@Override
	public String toString() {
		// Returns the localized text, so printing a constant needs the bundle.
		return getDescription();
	}
}
