package com.zalmeto.eda.enterprise.ibdm.exception;

/**
 * Exception while interacting with a data source.
 * 
 *
 */
public class IbDataSourceException extends Exception {

	private static final long serialVersionUID = 3262404302647407177L;

	/**
	 * 
	 * Constructor for IbDataSourceException.
	 * 
	 * @param message
	 */
	public IbDataSourceException(String message) {
		// This carries only a plain message, with no error code or parameters, unlike
		// IbDataModelException.
		super(message);
	}

	/**
	 * 
	 * Constructor for IbDataSourceException.
	 * 
	 * @param message
	 * @param cause
	 */
	public IbDataSourceException(String message, Throwable cause) {
		super(message, cause);
	}

}
