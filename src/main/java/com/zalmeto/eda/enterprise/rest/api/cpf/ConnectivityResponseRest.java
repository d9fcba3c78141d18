/*
 * Holds one REST reply: a status code, a body of any type and a header map. The body and headers
 * are transient, so only the status code survives Java serialization.
 */
package com.zalmeto.eda.enterprise.rest.api.cpf;

import java.util.LinkedHashMap;
import java.util.Map;

public class ConnectivityResponseRest implements ConnectivityRest {
	private static final long serialVersionUID = 9122837284905399395L;
	private transient Object responseBody;
	private transient Map<String,Object> responseHeader = new LinkedHashMap<>();
	
	/**
	 * Boxed so it stays null until setStatusCode runs, which lets readers tell "not set" apart
	 * from any real code.
	 */
	private Integer statusCode;
	
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
	
	public Integer getStatusCode() {
		return statusCode;
	}

	public Object getBody() {
		return responseBody;
	}
	
	public void setBody(Object responseBody) {
		this.responseBody = responseBody;
	}
	
	@Override
	public Map<String,Object> getHeaders() {
		return responseHeader;
	}

	@Override
	public Object getHeader(String key) {
		return responseHeader.get(key);
	}
	
	@Override
	public void setHeaders(Map<String, Object> responseHeader) {
		this.responseHeader =  responseHeader;
	}
	
	@Override
	public void addHeader(String key, String value) {
		this.responseHeader.put(key, value);
	}
}
