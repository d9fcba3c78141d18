package com.zalmeto.eda.security.openam.restclient;

/**
 * The JSON error body of the AM REST API: {"code":401,"reason":"Unauthorized","message":"..."}.
 */
public class ErrorResponse {

	private int code;
	private String reason;
	private String message;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @return "reason: message" of the parts that are present, empty when none is
	 */
	public String composeErrorMessage() {
		StringBuilder sb = new StringBuilder();
		if (reason != null) {
			sb.append(reason);
		}
		if (message != null) {
			if (sb.length() > 0) {
				sb.append(": ");
			}
			sb.append(message);
		}
		return sb.toString();
	}
}
