package com.zalmeto.eda.connectivity.service.api;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The default request implementation which only take the
 * connectivity flow id to produce a new instance. The request will create the Map with only the
 * interested portion.
 */
public class DefaultConnectivityRequest implements ConnectivityRequest {

	private static final long serialVersionUID = 1L;

	private Map<String, Object> requestMap;
	private String connectivityFlowId;

	public DefaultConnectivityRequest(String connectivityFlowId) {
		this.requestMap = new LinkedHashMap<>();
		this.connectivityFlowId = connectivityFlowId;
		// Both portions are created up front so the facade's metadata setters have a mutable map
		// to write into. The characteristic metadata portion starts with no "input" or "output"
		// entry, so those getters return null until set.
		this.requestMap.put(ConnectivityRequest.METADATA_KEY, new HashMap<>());
		this.requestMap.put(ConnectivityRequest.CHARACTERISTIC_METADATA_MAP_KEY, new HashMap<>());
	}

	@Override
	public String getConnectivityFlowId() {
		return this.connectivityFlowId;
	}

	@Override
	public Map<String, Object> getRequestMap() {
		return this.requestMap;
	}

}
