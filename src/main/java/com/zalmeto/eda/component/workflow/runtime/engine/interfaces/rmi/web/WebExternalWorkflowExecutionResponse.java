package com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.web;

import aQute.bnd.annotation.ProviderType;

/**
 * Adds the parent process instance id and root transaction id to a workflow execution response.
 * Both are null until their setters are called.
 */
@ProviderType
public class WebExternalWorkflowExecutionResponse extends WebWorkflowExecutionResponse {
    private static final long serialVersionUID = -7063135171718766716L;
    private String parentProcessInstanceId;
    private String rootTransactionId;

    /**
     * 
     * @return parentProcessInstanceId of the external workflow request.
     */
    public String getParentProcessInstanceId() {
        return parentProcessInstanceId;
    }

    /**
     * Set parentProcessInstanceId of the external workflow execution.
     * 
     * @param parentProcessInstanceId
     */
    public void setParentProcessInstanceId(String parentProcessInstanceId) {
        this.parentProcessInstanceId = parentProcessInstanceId;
    }

    /**
     * 
     * @return rootTransactionId of the external transaction request.
     */
    public String getRootTransactionId() {
        return rootTransactionId;
    }

    /**
     * Set rootTransactionId of the external workflow execution.
     * 
     * @param rootTransactionId
     */
    public void setRootTransactionId(String rootTransactionId) {
        this.rootTransactionId = rootTransactionId;
    }
}
