/*
 * Header access shared by the request and response holders; addHeader takes only strings, though
 * the map stores objects.
 */
package com.zalmeto.eda.enterprise.rest.api.cpf;

import java.io.Serializable;
import java.util.Map;

public interface ConnectivityRest extends Serializable {
	public Map<String,Object> getHeaders();
	public Object getHeader(String key);
	public void setHeaders(Map<String,Object> headers);
	public void addHeader(String key, String value);
}
