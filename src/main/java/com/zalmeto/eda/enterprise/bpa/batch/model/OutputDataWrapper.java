/*
 * Pairs a transaction id with one OutputData record so that a writer can emit both together. The
 * constants name the record fields: transaction id, id, status, error code and error message.
 */
package com.zalmeto.eda.enterprise.bpa.batch.model;

import com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.batch.OutputData;

public class OutputDataWrapper {

	private String txnId;
	private OutputData outputData;
	
	/**
	 * These key names follow the order in which a detail record lists its leading fields.
	 */
	public static final String RECORD_TX_ID = "txnId";
	public static final String RECORD_ID = "id";
	public static final String RECORD_STATUS = "outputDataStatus";
	public static final String RECORD_ERROR_CODE = "errorCode";
	public static final String RECORD_ERROR_MESSAGE = "errorMessage";
	
	public OutputDataWrapper(String txnId, OutputData outputData){
		this.txnId = txnId;
		this.outputData = outputData;
	}

	public String getTxnId() {
		return txnId;
	}

	public OutputData getOutputData() {
		return outputData;
	}
	
}
