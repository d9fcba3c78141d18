package com.zalmeto.eda.scl;

/**
 * An exception to handle configuration issues for an SCL.
 */
public class SCLConfigurationException extends Exception {

	/**
	 * Changing this breaks deserialization of instances serialized under the current value.
	 */
	private static final long serialVersionUID = 9180823533758170117L;

	SCLConfigurationException(final String message) {
		super(message);
	}

	SCLConfigurationException(final String message, final Throwable t) {
		super(message, t);
	}
}
