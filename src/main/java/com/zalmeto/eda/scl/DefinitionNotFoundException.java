/*
 * Unchecked exception carrying a message; its constructor is package-private.
 */
package com.zalmeto.eda.scl;

public class DefinitionNotFoundException extends RuntimeException {
	private static final long serialVersionUID = -6611456964120434602L;

	DefinitionNotFoundException(String msg) {
		super(msg);
	}
}
