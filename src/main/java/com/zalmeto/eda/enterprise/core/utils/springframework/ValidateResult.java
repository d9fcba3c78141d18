package com.zalmeto.eda.enterprise.core.utils.springframework;

/**
 * Outcome of an XmlValidator check: valid or not, and for a failure its error code and message
 * (the error text's parameter).
 */
public class ValidateResult {

	private final boolean isValid;
	private final String errorCode;
	private final String message;

	public ValidateResult(boolean isValid, String errorCode, String message) {
		this.isValid = isValid;
		this.errorCode = errorCode;
		this.message = message;
	}

	public boolean isIsValid() {
		return isValid;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getMessage() {
		return message;
	}
}
