/*
 * Checked exception carrying a message; its constructor is package-private.
 */
package com.zalmeto.eda.scl;

public class KeyNotFoundException extends Exception {
	
	
	private static final long serialVersionUID = 201803268921519L;

	KeyNotFoundException(String msg) {
		super(msg);
	}
}
