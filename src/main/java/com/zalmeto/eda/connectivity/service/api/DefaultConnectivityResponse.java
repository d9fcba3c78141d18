package com.zalmeto.eda.connectivity.service.api;

import java.util.Map;

/**
 * The default response implementation which only has the responseMap in it
 * as a backing Map for the response.
 */
public class DefaultConnectivityResponse implements ConnectivityResponse {

	private static final long serialVersionUID = 1L;

	private Map<String, Object> responseMap;

	/**
	 * The map is kept by reference, not copied, so later changes by either side are shared.
	 */
	public DefaultConnectivityResponse(Map<String, Object> responseMap) {
		this.responseMap = responseMap;
	}

	@Override
	public Map<String, Object> getResponseMap() {
		return this.responseMap;
	}

}
