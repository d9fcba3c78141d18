package com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.web;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.id.management.api.NameQualifier;
import com.zalmeto.eda.id.management.api.QualifierPath;
import com.zalmeto.eda.runtime.common.service.ServiceContext;

import java.util.Map;
import java.util.Set;

/**
 * Wrapper class containing web channel request for resuming a workflow.
 *
 */
@ProviderType
public class WebWorkflowResumeRequest extends WebRequest {
	/**
	 * Keep this value unchanged while the serialized fields stay compatible.
	 */
	private static final long serialVersionUID = -8960322554007411531L;
	private Long transactionId;
	private String processInstanceId;
	private Map<QualifierPath<NameQualifier>, String> dataPaths;
	private Set<String> recordsForRawDataPopulation;
	private boolean recordExist;

	/**
	 * @param recordExist
	 * @param inputChannelId
	 * @param serviceId
	 * @param clientId
	 * @param userId
	 * @param serviceContext
	 * @param transactionId
	 * @param processInstanceId
	 * @param data
	 * @param recordsForRawDataPopulation
	 */
	public WebWorkflowResumeRequest(boolean recordExist, String inputChannelId, String serviceId, String clientId,
			String userId, ServiceContext serviceContext, Long transactionId, String processInstanceId,
			Map<QualifierPath<NameQualifier>, String> data, Set<String> recordsForRawDataPopulation) {
		// In this constructor recordExist comes first, ahead of inputChannelId, unlike the other
		// request constructors.
		super(inputChannelId, serviceId, clientId, userId, serviceContext);
		// May be null. Unboxing the getter's result to a long then throws NullPointerException.
		this.transactionId = transactionId;
		this.processInstanceId = processInstanceId;
		// The data map and recordsForRawDataPopulation are kept as passed, without copying or null
		// checks.
		this.dataPaths = data;
		this.recordsForRawDataPopulation = recordsForRawDataPopulation;
		this.recordExist = recordExist;
	}

	/**
	 * @return the transactionId
	 */
	public Long getTransactionId() {
		return transactionId;
	}

	/**
	 * @return the processInstanceId
	 */
	public String getProcessInstanceId() {
		return processInstanceId;
	}

	/**
	 * @return the dataPaths
	 */
	public Map<QualifierPath<NameQualifier>, String> getDataPaths() {
		return dataPaths;
	}

	/**
	 * @return the recordsForRawDataPopulation
	 */
	public Set<String> getRecordsForRawDataPopulation() {
		return recordsForRawDataPopulation;
	}

	/**
	 * @return the recordExist
	 */
	public boolean isRecordExist() {
		return recordExist;
	}
}
