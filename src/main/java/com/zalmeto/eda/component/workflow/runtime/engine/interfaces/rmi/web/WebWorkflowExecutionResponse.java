package com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.web;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.BaseRequest;
import com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.BaseResponse;
import com.zalmeto.eda.id.management.api.NameQualifier;
import com.zalmeto.eda.id.management.api.QualifierPath;

import java.util.Map;

/**
 * Carries the outcome of a workflow step: the process and transaction ids, entity data keyed by
 * characteristic path, and the WebWorkflowState reached.
 */
@ProviderType
public class WebWorkflowExecutionResponse extends WebResponse {
	/**
	 * Keep this value unchanged while the serialized fields stay compatible, or serialized
	 * responses fail to deserialize.
	 */
	private static final long serialVersionUID = -4123888661128617119L;
	private String processInstanceId;
	/**
	 * Held as a String here, but WebWorkflowResumeRequest takes a Long transaction id.
	 */
	private String transactionId;
	// Map<LDSCharacteristic, CharacteristicValue>
	private Map<QualifierPath<NameQualifier>, String> dataPaths;
	/**
	 * Defaults to false when never set.
	 */
	private boolean recordExist;
	private String businessKeyValue;
	private WebWorkflowState webWorkflowState;
	private String serviceId;

	/**
	 * @return the processInstanceId
	 */
	public String getProcessInstanceId() {
		return processInstanceId;
	}

	/**
	 * @param processInstanceId the processInstanceId to set
	 */
	public void setProcessInstanceId(String processInstanceId) {
		this.processInstanceId = processInstanceId;
	}

	/**
	 * @return the transactionId
	 */
	public String getTransactionId() {
		return transactionId;
	}

	/**
	 * @param transactionId the transactionId to set
	 */
	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	/**
	 * @return the dataPaths
	 */
	public Map<QualifierPath<NameQualifier>, String> getDataPaths() {
		return dataPaths;
	}

	/**
	 * Gets the data of the response entity keyed by character path.
	 *
	 * @return the Map<String, String> of character path with value of response
	 *         entity, or null if no data is set.
	 */
	public Map<String, String> getData() {
		if (dataPaths != null) {
			// Only a set map is converted. Null stays null rather than becoming an empty map.
			return BaseResponse.convertData(dataPaths);
		}
		return null;
	}

	/**
	 * Sets the data of the response entity; a null map is ignored.
	 *
	 * @param data
	 */
	public void setData(Map<String, String> data) {
		if (data != null) {
			// A null argument leaves any earlier dataPaths in place, whereas setDataPaths(null)
			// clears them.
			this.dataPaths = BaseRequest.convertData(data);
		}
	}

	/**
	 * @param data the dataPaths to set
	 */
	public void setDataPaths(Map<QualifierPath<NameQualifier>, String> data) {
		this.dataPaths = data;
	}

	/**
	 * @return the recordExist
	 */
	public boolean isRecordExist() {
		return recordExist;
	}

	/**
	 * @param recordExist the recordExist to set
	 */
	public void setRecordExist(boolean recordExist) {
		this.recordExist = recordExist;
	}

	/**
	 * @return The business key value of data
	 */
	public String getBusinessKeyValue() {
		return businessKeyValue;
	}

	/**
	 * @param businessKeyValue
	 */
	public void setBusinessKeyValue(String businessKeyValue) {
		this.businessKeyValue = businessKeyValue;
	}

	/**
	 * @return the webWorkflowState
	 */
	public WebWorkflowState getWebWorkflowState() {
		return webWorkflowState;
	}

	/**
	 * @param webWorkflowState the webWorkflowState to set
	 */
	public void setWebWorkflowState(WebWorkflowState webWorkflowState) {
		this.webWorkflowState = webWorkflowState;
	}

	/** @return the serviceId */
	public String getServiceId() {
		return serviceId;
	}

	/** @param serviceId the serviceId to set */
	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}
}
