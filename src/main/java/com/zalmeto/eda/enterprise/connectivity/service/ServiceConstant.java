package com.zalmeto.eda.enterprise.connectivity.service;

/**
 * This class is used to set constants use in the {@link DefaultConnectivityService}.
 */
public class ServiceConstant {
	/** Workflow ID key */
	public static final String WORKFLOW_ID_KEY = "__ProcessFlowId";
	/** Connectivity request key */
	public static final String CONNECTIVITY_REQUEST_KEY = "__ConnectivityRequest";
	/** Connectivity response key */
	public static final String CONNECTIVITY_RESPONSE_KEY = "__ConnectivityResponse";
	/** Default request meta data key */
	public static final String DEFAULT_REQUEST_METADATA_KEY = "request metadata";
	/** Default response meta data key */
	public static final String DEFAULT_RESPONSE_METADATA_KEY = "response metadata";
	/** Default characteristic meta data key */
	public static final String DEFAULT_CHARACTERISTIC_METADATA_KEY = "characteristic metadata";
	/** Default request data mapped key */
	public static final String DEFAULT_REQUEST_DATA_MAP_KEY = "request";
	/** Default response data mapped key */
	public static final String DEFAULT_RESPONSE_DATA_MAP_KEY = "response";
}
