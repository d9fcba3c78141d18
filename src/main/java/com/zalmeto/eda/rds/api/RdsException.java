package com.zalmeto.eda.rds.api;

/**
 * Base of the checked exceptions of the RDS API.
 */
public class RdsException extends Exception {

	private static final long serialVersionUID = 1L;

	public RdsException(String msg) {
		super(msg);
	}
}
