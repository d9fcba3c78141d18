/*
 * Shared base for external sub workflow requests, adding a workflow object id, input data, process
 * instance ids, a record-exists flag and a root transaction id to the web request fields. A
 * subclass builder collects values through chained setters, and its build passes the builder to
 * the subclass constructor, which calls this constructor to copy the collected values across.
 */
package com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.web;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.id.management.api.NameQualifier;
import com.zalmeto.eda.id.management.api.QualifierPath;
import com.zalmeto.eda.runtime.common.service.ServiceContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Base request for initiating/resuming external sub workflows.
 */
@ProviderType
abstract class WebExternalWorkflowRequest extends WebRequest {

    private String workflowObjectId;
    private Map<QualifierPath<NameQualifier>, String> inputData = new HashMap<QualifierPath<NameQualifier>, String>();

    private String processInstanceId;
    private String parentProcessInstanceId;
    private boolean recordExist;
    private String rootTransactionId;

    /**
     * T is the request type that build returns. B is the concrete builder type that every setter
     * returns, so a chain can go on to subclass-only setters such as readOnly or transactionId.
     */
    protected static abstract class AbstractBuilder<T extends WebRequest, B extends AbstractBuilder> {
        private String inputChannelId;
        private String serviceId;
        private String clientId;
        private String userId;
        private String workflowObjectId;
        /**
         * Starts as an empty map, so a request built without calling inputData gets an empty map;
         * passing null to inputData yields null instead.
         */
        private Map<QualifierPath<NameQualifier>, String> inputData = new HashMap<QualifierPath<NameQualifier>, String>();
        private String processInstanceId;
        private String parentProcessInstanceId;
        private boolean recordExist;
        private String rootTransactionId;
        private ServiceContext serviceContext;
        /**
         * Holds the result of createBuilder; the setters return it rather than this so that their
         * static return type is B.
         */
        private B builderObject;

        public AbstractBuilder() {
            // This runs during base construction, before the subclass's own fields are
            // initialised, so createBuilder should only return this and not read subclass fields.
            builderObject = createBuilder();
        }
        
        public B inputChannelId(String inputChannelId) {
        	this.inputChannelId = inputChannelId;
        	return builderObject;
        }

        public B serviceId(String serviceId) {
            this.serviceId = serviceId;
            return builderObject;
        }

        public B clientId(String clientId) {
            this.clientId = clientId;
            return builderObject;
        }
        
        public B userId(String userId) {
            this.userId = userId;
            return builderObject;
        }
    
        public B workflowObjectId(String workflowObjectId) {
            this.workflowObjectId = workflowObjectId;
            return builderObject;
        }

        public B inputData(Map<QualifierPath<NameQualifier>, String> inputData) {
            // The caller's map is kept by reference and the built request shares it, so later
            // edits by the caller show through getInputData.
            this.inputData = inputData;
            return builderObject;
        }
        
        public B processInstanceId(String processInstanceId) {
            this.processInstanceId = processInstanceId;
            return builderObject;
        }

        public B parentProcessInstanceId(String parentProcessInstanceId) {
            this.parentProcessInstanceId = parentProcessInstanceId;
            return builderObject;
        }

        public B recordExist(boolean recordExist) {
            this.recordExist = recordExist;
            return builderObject;
        }
        
        public B serviceContext(ServiceContext serviceContext) {
            this.serviceContext = serviceContext;
            return builderObject;
        }

        public B rootTransactionId(String rootTransactionId) {
            this.rootTransactionId = rootTransactionId;
            return builderObject;
        }
        
        protected abstract B createBuilder();
        public abstract T build();
    }
  

    /**
     * Reads the builder's private fields directly, which is allowed because the builder is nested
     * in this class. Values are taken at build time, so later builder changes do not reach built
     * requests, except through the shared inputData map.
     */
    protected WebExternalWorkflowRequest(AbstractBuilder builder) {
        super(builder.inputChannelId, builder.serviceId, builder.clientId, builder.userId, builder.serviceContext);
        this.workflowObjectId = builder.workflowObjectId;
        this.inputData = builder.inputData;
        this.processInstanceId = builder.processInstanceId;
        this.parentProcessInstanceId = builder.parentProcessInstanceId;
        this.recordExist = builder.recordExist;
        this.rootTransactionId = builder.rootTransactionId;
    }

    /**
     * Returns input data needed by the sub workflow.
     * 
     * @return
     */
    public Map<QualifierPath<NameQualifier>, String> getInputData() {
        // Returns the stored map itself, so callers can change this request's input data.
        return inputData;
    }

    /**
     * Returns the workflow object id of the external workflow request.
     * 
     * @return
     */
    public String getWorkflowObjectId() {
        return workflowObjectId;
    }

    /**
     * Returns the processInstanceId of the external workflow request.
     * 
     * @return
     */
    public String getProcessInstanceId() {
        return processInstanceId;
    }

    /**
     * Returns whether the external record exists.
     * 
     * @return
     */
    public boolean isRecordExist() {
        return recordExist;
    }

    /**
     * Returns rootTransactionId of the external transaction request.
     * 
     * @return
     */
    public String getRootTransactionId() {
        return rootTransactionId;
    }

    /**
     * Returns parentProcessInstanceId of the external workflow request.
     * 
     * @return
     */
    public String getParentProcessInstanceId() {
        return parentProcessInstanceId;
    }
}
