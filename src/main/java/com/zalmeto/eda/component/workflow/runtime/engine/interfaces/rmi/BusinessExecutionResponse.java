package com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.id.management.api.NameQualifier;
import com.zalmeto.eda.id.management.api.QualifierPath;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * This class represents the structure for business engine remote output
 * responses. The engine remote interface requires responses to the clients in
 * this structure.
 *
 */
@ProviderType
public class BusinessExecutionResponse extends BaseResponse {

	private static final long serialVersionUID = 2327017244243544393L;
	@Deprecated
	private byte[] outputData;
	/**
	 * Only the string-keyed form of the output is kept. The path-keyed maps passed to the
	 * constructors are converted once and then dropped.
	 */
	private List<Map<String,String>> datas;
	private String txId;
	@Deprecated
	private String deprecatedStatus;
	private ResponseStatus responseStatus;
	private String errorCode;
	private String errorMessage;
	/**
	 * Both times are in milliseconds since the epoch, so endTxTime minus txTime is the processing
	 * time. For example, 1000 and 1250 give 250 ms.
	 */
	private long txTime;
	private long endTxTime;
	private String businessKeyValue;

	/**
	 * Instantiates a new response for business engine.
	 *
	 * @param inputChannelId
	 *            the input channel id that represents the input ID used by the
	 *            customer for incoming business requests.
	 * @param serviceId
	 *            the service id that identifies which service was called.
	 * @param clientId
	 *            the client id that identifies which client called the service
	 * @param outputDatas
	 *            the output data maps of the response
	 * @param txId
	 *            the transaction id of this service instance
	 * @param status
	 *            response status
	 * @param errorCode
	 *            the error code if errors occurred, null if no errors occurred
	 * @param txTime
	 *            the time this transaction was received
	 * @param endTxTime
	 *            the time this transaction was finished processed
	 * @deprecated it is recommend to use {@link #BusinessExecutionResponse(String, String, String, List, String, ResponseStatus, String, long, long, String)}
	 * instead
	 */
	@Deprecated
	public BusinessExecutionResponse(String inputChannelId, String serviceId,
			String clientId, List<Map<QualifierPath<NameQualifier>,String>> outputDatas, String txId,
			ResponseStatus status, String errorCode, long txTime,
			long endTxTime) {
		super(inputChannelId, serviceId, clientId);
		// Conversion happens here, once. A null outputDatas list throws NullPointerException, and
		// each map's keys become the path text in that map's iteration order.
		this.datas = convertData(outputDatas);
		this.txId = txId;
		this.responseStatus = status;
		this.errorCode = errorCode;
		this.txTime = txTime;
		this.endTxTime = endTxTime;
	}

	/**
	 * Instantiates a new response for business engine.
	 *
	 * @param inputChannelId
	 *            the input channel id that represents the input ID used by the
	 *            customer for incoming business requests.
	 * @param serviceId
	 *            the service id that identifies which service was called.
	 * @param clientId
	 *            the client id that identifies which client called the service
	 * @param outputDatas
	 *            the output data maps of the response
	 * @param txId
	 *            the transaction id of this service instance
	 * @param status
	 *            response status
	 * @param errorCode
	 *            the error code if errors occurred, null if no errors occurred
	 * @param txTime
	 *            the time this transaction was received
	 * @param endTxTime
	 *            the time this transaction was finished processed
	 * @param businessKeyValue
	 *            the value of the business key constructed declared in the workflow
	 */
	public BusinessExecutionResponse(String inputChannelId, String serviceId,
			String clientId, List<Map<QualifierPath<NameQualifier>,String>> outputDatas, String txId,
			ResponseStatus status, String errorCode, long txTime,
			long endTxTime, String businessKeyValue) {
		super(inputChannelId, serviceId, clientId);
		// This uses the same conversion as the deprecated constructor, and it also records the
		// business key value.
		this.datas = convertData(outputDatas);
		this.txId = txId;
		this.responseStatus = status;
		this.errorCode = errorCode;
		this.txTime = txTime;
		this.endTxTime = endTxTime;
		this.businessKeyValue = businessKeyValue;
	}

	/**
	 * This method gets output data in the form of a byte array. This is used for
	 * binary output.
	 *
	 * @return output data array
	 * @deprecated use {@link #getDatas()} instead.
	 */
	@Deprecated
	public byte[] getOutputData() {
		// A copy is returned so the stored bytes cannot be changed through it. This field is only
		// set by setOutputData, and none of the constructors set it.
		return ( outputData != null ? Arrays.copyOf(outputData, outputData.length) : null);
	}

	/**
	 * This method sets output data in the form of a byte array. This is used for
	 * binary output.
	 *
	 * @param outputData an output data array
	 * @deprecated use {@link #getDatas()} instead.
	 */
	@Deprecated
	public void setOutputData(byte[] outputData) {
		this.outputData = ( outputData != null ? Arrays.copyOf(outputData, outputData.length) : null);
	}

	/**
	 * This method returns the last output data map, or an empty map if there
	 * is none.
	 *
	 * @return data map
	 * @deprecated use {@link #getDatas()} instead.
	 */
	@Deprecated
	public Map<String, String> getData() {
		// datas is never null after construction, because convertData always returns a list. An
		// empty list yields an immutable empty map.
		if (datas.isEmpty()) {
			return Collections.emptyMap();
		}
		// This returns the last entry; with three maps it is index 2. The stored map itself is
		// returned, so writes through it change this response.
		return datas.get(datas.size()-1);
	}

	/**
	 * This method returns output data as a list of
	 * {@code Map<String, String>}, keyed by the qualifier path text.
	 *
	 * @return data list
	 */
	public List<Map<String,String>> getDatas() {
		// The stored list itself is returned, not a copy or a read-only view.
		return datas;
	}

	/**
	 * This method returns the transaction id.
	 *
	 * @return transaction id
	 */
	public String getTxId() {
		return txId;
	}

	/**
	 * This method returns the response status.
	 *
	 * @return status
	 * @deprecated use {@link #getResponseStatus()} instead
	 */
	@Deprecated
	public String getStatus() {
		return ( responseStatus != null ? responseStatus.toString() : deprecatedStatus);
	}

	/**
	 * This method returns the response status.
	 *
	 * @return status
	 */
	public ResponseStatus getResponseStatus() {
		return responseStatus;
	}

	/**
	 * This method returns a value specified by the workflow
	 * that should represent a business key value associated to the workflow
	 * execution.
	 *
	 * @return business key value
	 */
	public String getBusinessKeyValue() {
		return businessKeyValue;
	}

	/**
	 * This method returns the error code.
	 *
	 * @return error code, null if no error occurred
	 */
	public String getErrorCode() {
		return errorCode;
	}

	/**
	 * This method returns the error message.
	 *
	 * @return error message, null if no error occurred
	 */
	public String getErrorMessage() {
		// The constructors never set this field. It stays null unless setErrorMessage is called.
		return errorMessage;
	}

	/**
	 * This method returns the number of milliseconds between 01 January 1970 UTC
	 * time and the time the transaction was received.
	 *
	 * @return transaction time
	 */
	public long getTxTime() {
		return txTime;
	}

	/**
	 * This method returns the number of milliseconds between 01 January 1970 UTC
	 * time and the time the transaction was finished processing.
	 *
	 * @return end transaction time
	 */
	public long getEndTxTime() {
		return endTxTime;
	}

	/**
	 * Method for setting error message
	 *
	 * @param errorMessage String containing the error message
	 */
	public void setErrorMessage(String errorMessage) {
		// This is the only mutable field apart from the deprecated byte array. The error message
		// can be attached after the response is built.
		this.errorMessage = errorMessage;
	}

}
