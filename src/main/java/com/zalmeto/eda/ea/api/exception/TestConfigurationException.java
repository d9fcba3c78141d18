package com.zalmeto.eda.ea.api.exception;

/**
 * A test configuration that cannot be run as it stands (e.g. no strategy or characteristics selected).
 */
public class TestConfigurationException extends Exception {

	private static final long serialVersionUID = 1L;

	public TestConfigurationException(String message) {
		super(message);
	}
}
