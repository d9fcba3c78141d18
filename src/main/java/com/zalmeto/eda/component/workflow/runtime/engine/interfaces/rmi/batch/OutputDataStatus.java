package com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.batch;

import aQute.bnd.annotation.ProviderType;

/**
 * Defines possible statuses of outputData in BatchExecutionResponse
 */
@ProviderType
public enum OutputDataStatus {
    /**
     * outputData status means this row was successfully processed
     */
    SUCCESS(0),
    /**
     * outputData status means this row was not successfully processed
     */
    FAILED(-1),
    /**
     * outputData status means this row failed because the element was locked
     * by another request.
     */
    LOCKED(-2),;

    /**
     * SUCCESS is 0 and both failure states are negative. With these constants, a code below zero
     * means the row was not processed.
     */
    private int code;

    private OutputDataStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
