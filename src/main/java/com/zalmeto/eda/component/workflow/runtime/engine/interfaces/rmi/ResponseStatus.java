package com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi;

import aQute.bnd.annotation.ProviderType;

/**
 * Defines possible statuses of a BusinessExecutionResponse.
 */
@ProviderType
public enum ResponseStatus {
    /**
     * the workflow ran to its end
     */
    SUCCESS(0),
    /**
     * the workflow ran and reported a business failure
     */
    FAILED(-1),
    /**
     * the workflow could not be run
     */
    ERROR(-2);

    private int code;

    private ResponseStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
