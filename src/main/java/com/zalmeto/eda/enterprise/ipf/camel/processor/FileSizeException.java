/*
 * Carries an error code and optional parameters, with or without a cause, as an
 * InterfaceBrokerException subtype that callers can catch separately.
 */
package com.zalmeto.eda.enterprise.ipf.camel.processor;

import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;

public class FileSizeException extends InterfaceBrokerException {
	public FileSizeException(String code, String... params) {
		super(code, params);
	}

	public FileSizeException(String code, Throwable throwable, String... params) {
		super(code, throwable, params);
	}
}
