package com.zalmeto.eda.connectivity.service.api;

/**
 * Defines the contract for the Connectivity Service. Connectivity Service will execute a flow using
 * the Request Map from {@link ConnectivityRequest}. The flow will produce Response Map for
 * {@link ConnectivityResponse}.
 */
public interface ConnectivityService {

	/**
	 * The request map is read by the keys in ConnectivityRequest, and a response map keyed as in
	 * ConnectivityResponse is returned.
	 */
	ConnectivityResponse execute(ConnectivityRequest request);

}
