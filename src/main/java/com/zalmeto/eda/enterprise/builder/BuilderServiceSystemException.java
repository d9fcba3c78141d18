package com.zalmeto.eda.enterprise.builder;

public class BuilderServiceSystemException extends Exception {

	/**
	 * Changing this value breaks deserialization of previously serialized instances.
	 */
	private static final long serialVersionUID = 3599192129119364072L;
	
	/**
	 * Constructor. Accepts detailed message of exception
	 */
	public BuilderServiceSystemException(String message) {
		super(message);
	}

	/**
	 * Constructor. Accepts detailed message of exception and original
	 * exception(Wrapped Exception)
	 */
	public BuilderServiceSystemException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * The message is taken from the cause's toString().
	 */
	public BuilderServiceSystemException(Throwable cause) {
		super(cause);
	}
}
