package com.zalmeto.eda.scl;

/**
 * Exception when attempting to get value that does not exist.
 */
public class NoValueException extends RuntimeException {

	/**
	 * A fixed serial version keeps the serialized form stable across builds.
	 */
	private static final long serialVersionUID = 3165710883489028742L;

}
