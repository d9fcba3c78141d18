package com.zalmeto.eda.security.openam.restclient;

/**
 * Status code and body of an HTTP response.
 */
public class HttpResponse {

	private int statusCode;
	private String body;

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	/**
	 * @return true for a 2xx status
	 */
	public boolean isSuccessful() {
		return statusCode >= 200 && statusCode < 300;
	}
}
