/*
 * Reply to a robot execution that holds output data, status, error code, error message and the two
 * values txTime and endTxTime. Every field is set once in the constructor and only read through
 * getters. The output list is stored as given, so later changes to the caller's list show through
 * getOutputData. The status type comes from the batch package.
 */
package com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.robot;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.BaseResponse;
import com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.batch.OutputData;
import com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.batch.ResponseStatus;

import java.util.List;

@ProviderType
public class RobotExecutionResponse extends BaseResponse {
    private static final long serialVersionUID = 1L;
    private List<OutputData> outputData;
    private ResponseStatus responseStatus;
    private String errorCode;
    private String errorMessage;
    /**
     * Both values are stored exactly as passed, with no unit or ordering applied here, so any
     * difference between them is for the reader to compute.
     */
    private long txTime;
    private long endTxTime;

    public RobotExecutionResponse(String inputChannelId, String serviceId, String clientId,
            List<OutputData> outputData, ResponseStatus responseStatus, String errorCode,
            String errorMessage, long txTime, long endTxTime) {
        super(inputChannelId, serviceId, clientId);
        this.outputData = outputData;
        this.responseStatus = responseStatus;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.txTime = txTime;
        this.endTxTime = endTxTime;
    }

    public List<OutputData> getOutputData() {
        return outputData;
    }

    public ResponseStatus getResponseStatus() {
        return responseStatus;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public long getTxTime() {
        return txTime;
    }

    public long getEndTxTime() {
        return endTxTime;
    }
}
