package com.zalmeto.eda.ea.api.exception;

/**
 * Exception raised by a Data Source Adapter implementation
 * 
 *
 */
public class DataSourceAdapterException extends RuntimeException {

	private static final long serialVersionUID = 3791938679755138973L;

	/**
	 * Extends RuntimeException, so it need not appear in throws clauses.
	 */
	public DataSourceAdapterException(String message, Throwable cause) {
		super(message, cause);
	}

	public DataSourceAdapterException(String message) {
		super(message);
	}

}
