package com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.batch;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.BaseResponse;

import java.util.List;

/**
 * This class represents the structure for batch engine remote output responses.
 * The engine remote interface requires responses to the clients in this
 * structure.
 *
 */
@ProviderType
public class BatchExecutionResponse extends BaseResponse {

	private static final long serialVersionUID = 3304005196384912640L;
	private String txId;
	/**
	 * Both times are in milliseconds since the epoch, so endTxTime minus txTime is the elapsed
	 * time. For example, 5000 and 5400 give 400 ms.
	 */
	private long txTime;
	private long endTxTime;
	private ResponseStatus responseStatus;
	private String errorCode;
	private String errorMessage;
	private List<OutputData> outputData;

	/**
	 * Instantiates a new response for batch engine.
	 *
	 * @param inputChannelId the input channel id that represents the input ID
	 * used by the customer for incoming business requests.
	 * @param serviceId the service id that identifies which service was called.
	 * @param clientId the client id that identifies which client called the
	 * service
	 * @param outputData output data from the workflow
	 * @param txId the transaction id of this service instance
	 * @param responseStatus response status
	 * @param errorCode the error code if errors occurred, null if no errors
	 * occurred
	 * @param errorMessage the error message if errors occurred
	 * @param txTime the time this transaction was requested
	 * @param endTxTime the time this transaction was answered
	 */
	public BatchExecutionResponse(String inputChannelId, String serviceId,
			String clientId, List<OutputData> outputData, String txId,
			ResponseStatus responseStatus, String errorCode, String errorMessage, long txTime,
			long endTxTime) {
		super(inputChannelId, serviceId, clientId);
		// The list is stored as given, without a copy, and is returned the same way by
		// getOutputData. It may be null or empty.
		this.outputData = outputData;
		this.txId = txId;
		this.responseStatus = responseStatus;
		this.errorCode = errorCode;
		// Unlike BusinessExecutionResponse, the error message comes in through the constructor and
		// no setter exists. Every field is fixed after construction.
		this.errorMessage = errorMessage;
		this.txTime = txTime;
		this.endTxTime = endTxTime;

	}

	/**
	 * This method returns the output data of the response as an ordered
	 * collection (a list) containing zero or more entries.
	 *
	 * @return the output data entries
	 */
	public List<OutputData> getOutputData() {
		return outputData;
	}

	/**
	 * This method returns the transaction id.
	 *
	 * @return the transaction id
	 */
	public String getTxId() {
		return txId;
	}

	/**
	 * This method returns the response status.
	 *
	 * @return the status
	 */
	public ResponseStatus getStatus() {
		// This returns the ResponseStatus value. The name differs from BusinessExecutionResponse,
		// which uses getResponseStatus.
		return responseStatus;
	}

	/**
	 * This method returns the error code.
	 *
	 * @return error code, null if no errors occurred
	 */
	public String getErrorCode() {
		return errorCode;
	}

	/**
	 * This method returns the error message.
	 *
	 * @return error message, null if no errors occurred
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * This method returns the value from UTC 01 January 1970 in milliseconds
	 * since the transaction was requested.
	 *
	 * @return transaction time
	 */
	public long getTxTime() {
		return txTime;
	}

	/**
	 * This method returns the value from UTC 01 January 1970 in milliseconds
	 * since the transaction was answered.
	 *
	 * @return end transaction time
	 */
	public long getEndTxTime() {
		return endTxTime;
	}
}
