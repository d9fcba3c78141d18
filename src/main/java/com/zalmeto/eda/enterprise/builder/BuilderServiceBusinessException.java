package com.zalmeto.eda.enterprise.builder;

public class BuilderServiceBusinessException extends Exception {

	/**
	 * Kept fixed so serialized instances stay compatible; changing it makes previously serialized
	 * exceptions fail to deserialize.
	 */
	private static final long serialVersionUID = -3956888068111000410L;

	/**
	 * Constructor. Accepts detailed message of exception
	 */
	public BuilderServiceBusinessException(String message) {
		super(message);
	}

	/**
	 * Constructor. Accepts detailed message of exception and original
	 * exception(Wrapped Exception)
	 */
	public BuilderServiceBusinessException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Constructor. Accepts original exception(Wrapped Exception)
	 */
	public BuilderServiceBusinessException(Throwable cause) {
		// The detail message becomes the cause's toString(), or null when cause is null.
		super(cause);
	}

}
