/*
 * Unchecked exception carrying a message and optional cause through RuntimeException's own
 * handling.
 */
package com.zalmeto.eda.rds.api;

public class RuntimeRdsException extends RuntimeException {

	private static final long serialVersionUID = 7483898663804510833L;

	public RuntimeRdsException(String msg) {
		super(msg);
	}
	
	public RuntimeRdsException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
