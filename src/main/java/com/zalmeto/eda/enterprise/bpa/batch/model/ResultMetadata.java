/*
 * Mutable bean that holds the summary of one batch run: the input channel, service and client ids,
 * the response status, and the counts of successful and failed records. It is filled through
 * setters and read back through getters by a writer that emits each value after its key constant.
 */
package com.zalmeto.eda.enterprise.bpa.batch.model;

import com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.batch.ResponseStatus;

public class ResultMetadata {
	
	/**
	 * Keys written before each value in the metadata line, for example serviceId=s1.
	 */
	public static final String INPUT_CHANNEL = "inputChannelId";
	public static final String SERVICE_ID = "serviceId";
	public static final String CLIENT_ID = "clientId";
	public static final String STATUS = "status";
	public static final String TOTAL_SUCCESS = "totalSuccess";
	public static final String TOTAL_FAIL = "totalFail";

	private String inputChannelId;
	private String serviceId;
	private String clientId;
	/**
	 * Stays null until it is set, and a null status is written as the text null.
	 */
	private ResponseStatus responseStatus;
	/**
	 * Both counts stay at zero unless they are set.
	 */
	private long totalSuccess;
	private long totalFail;

	public void setInputChannelId(String inputChannelId) {
		this.inputChannelId = inputChannelId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public void setResponseStatus(ResponseStatus responseStatus) {
		this.responseStatus = responseStatus;
	}

	public long getTotalSuccess() {
		return totalSuccess;
	}

	public void setTotalSuccess(long totalSuccess) {
		this.totalSuccess = totalSuccess;
	}

	public long getTotalFail() {
		return totalFail;
	}

	public void setTotalFail(long totalFail) {
		this.totalFail = totalFail;
	}

	public String getInputChannelId() {
		return inputChannelId;
	}

	public String getServiceId() {
		return serviceId;
	}

	public String getClientId() {
		return clientId;
	}

	public ResponseStatus getResponseStatus() {
		return responseStatus;
	}
	
}
