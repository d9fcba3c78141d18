package com.zalmeto.eda.enterprise.core;

/**
 * Data definitions used for UCE platform connectivity
 */
public class ConnectivityConstant {
	/** parameter key passed in as process variable */
	public static final String PROCESS_FLOW_ID_PARAM = "__ProcessFlowId";
	
	/** message object key */
	public static final String MESSAGE_OBJECT_KEY = "message";
	
	/** activity execution status keys */
	public static final String ACTIVITY_EXECUTION_STATUS_SUCCESS = "success";
	/**
	 * Error and fail are two separate non-success statuses; only these exact strings tell them
	 * apart, so they must stay distinct from "success" and from each other.
	 */
	public static final String ACTIVITY_EXECUTION_STATUS_ERROR = "error";
	public static final String ACTIVITY_EXECUTION_STATUS_FAIL = "fail";
	
	/** configuration parameter key */
	public static final String CONFIG_SERVICE_SETTINGS_KEY = "cxConfigServiceSettings";
}
