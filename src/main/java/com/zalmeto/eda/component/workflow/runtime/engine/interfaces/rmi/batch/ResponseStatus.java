package com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.batch;

import aQute.bnd.annotation.ProviderType;

/**
 * Defines possible statuses of a BatchExecutionResponse.
 */
@ProviderType
public enum ResponseStatus {
    /**
     * every row was processed
     */
    SUCCESS(0),
    /**
     * the batch was processed, but some rows failed (see OutputDataStatus)
     */
    PROCESSED_WITH_ERROR(1),
    /**
     * the batch could not be processed
     */
    FAILED(-1);

    private int code;

    private ResponseStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
