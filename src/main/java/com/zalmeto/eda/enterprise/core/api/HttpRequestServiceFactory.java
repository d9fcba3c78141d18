/*
 * Holds the configurable keys and character buffer size that a concrete factory passes into the
 * HttpRequestService it creates through getInstance. Each field starts at the matching
 * HttpRequestService default, except paramKeyPrefix, which starts empty. When a subclass caches
 * its instance, as DefaultHttpRequestServiceFactory does, the setters must run before the first
 * getInstance call, because later changes are not seen by the service already built.
 */
package com.zalmeto.eda.enterprise.core.api;

public abstract class HttpRequestServiceFactory {

    protected String headerKey = HttpRequestService.DEFAULT_HEADER_KEY;

    protected String paramKeyPrefix = "";

    protected String processFlowParameter = HttpRequestService.DEFAULT_PROCESS_FLOW_PARAMETER;

    protected String entityKey = HttpRequestService.DEFAULT_ENTITY_KEY;

    protected int characterBufferSize = HttpRequestService.DEFAULT_CHAR_BUFFER_SIZE;

    public abstract HttpRequestService getInstance();

    public String getEntityKey() {
        return entityKey;
    }

    public String getHeaderKey() {
        return headerKey;
    }

    public String getParamKeyPrefix() {
        return paramKeyPrefix;
    }

    public String getProcessFlowParameter() {
        return processFlowParameter;
    }

    public int getCharacterBufferSize() {
        return characterBufferSize;
    }

    public void setHeaderKey(String headerKey) {
        this.headerKey = headerKey;
    }

    public void setParamKeyPrefix(String paramKeyPrefix) {
        this.paramKeyPrefix = paramKeyPrefix;
    }


    public void setProcessFlowParameter(String processFlowParameter) {
        this.processFlowParameter = processFlowParameter;
    }

    public void setEntityKey(String entityKey) {
        this.entityKey = entityKey;
    }

    /**
     * No range check is made here, so zero or negative sizes are stored as given and reach the
     * service unchanged.
     */
    public void setCharacterBufferSize(int size) {
        this.characterBufferSize = size;
    }
}
