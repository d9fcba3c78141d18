/*
 * Holds one incoming REST call as editable maps of body, headers and query parameters, plus an
 * ordered array of path parameters. The HTTP method, host and URL are read back from the header
 * map. The set methods keep the map they are given rather than copying it, so later add calls
 * write into the caller's map. Only the query and path parameters survive Java serialization,
 * because the body and header maps are transient.
 */
package com.zalmeto.eda.enterprise.rest.api.cpf;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class ConnectivityRequestRest implements ConnectivityRest {
	private static final long serialVersionUID = -3803392082454576274L;
	private transient Map<String, Object> requestBody = new LinkedHashMap<>();
	private transient Map<String, Object> requestHeader = new LinkedHashMap<>();
	private Map<String, String> requestQueryParam = new LinkedHashMap<>();
	private String[] pathParamArray;

	/**
	 * Throws NullPointerException if no array was set, and ArrayIndexOutOfBoundsException when
	 * index is outside the array.
	 */
	public String getPathParamAtIndex(int index) {
		return pathParamArray[index];
	}
	
	public String[] getPathParamArray() {
		return pathParamArray;
	}

	public void setPathParamArray(String[] pathParamArray) {
		this.pathParamArray = pathParamArray;
	}
	
	public String getHttpMethod(){
		// Objects.toString turns a missing header into the four-letter string "null", not a null
		// reference; the same holds for host and URL.
		return Objects.toString(this.requestHeader.get("CamelHttpMethod") );
	}
	
	public String getHttpHost(){
		return Objects.toString(this.requestHeader.get("Host") ); 
	}

	public String getHttpUrl() {
		return Objects.toString(this.requestHeader.get("CamelHttpUrl"));
	}
	
	public String getBodyAsJson() throws JsonProcessingException {
		// Creates a new ObjectMapper on every call; with the default LinkedHashMap, JSON keys come
		// out in insertion order.
		return new ObjectMapper().writeValueAsString(requestBody);
	}

	public Map<String, String> getQueryParams() {
		return requestQueryParam;
	}

	public Object getQueryParam(String key) {
		return requestQueryParam.get(key);
	}
	
	public void setQueryParams(Map<String, String> queryParamMap) {
		this.requestQueryParam = queryParamMap;
	}
	
	public void addQueryParam(String key, String value) {
		requestQueryParam.put(key, value);
	}

	public Map<String, Object> getBody() {
		return requestBody;
	}

	public Object getBody(String key) {
		return requestBody.get(key);
	}

	public void setBody(Map<String, Object> requestBody) {
		this.requestBody = requestBody;
	}
	
	public void addBody(String key, Object value){
		this.requestBody.put(key, value);
	}
	
	@Override
	public Map<String,Object> getHeaders() {
		return requestHeader;
	}

	@Override
	public Object getHeader(String key) {
		return requestHeader.get(key);
	}

	@Override
	public void setHeaders(Map<String, Object> requestHeader) {
		this.requestHeader = requestHeader;
	}
	
	@Override
	public void addHeader(String key, String value) {
		requestHeader.put(key, value);
	}

}
