/*
 * Builds one HttpRequestServiceImpl from the inherited factory settings on the first getInstance
 * call and returns that same instance afterwards.
 */
package com.zalmeto.eda.enterprise.core.api;

import com.zalmeto.eda.enterprise.core.camel.processor.HttpRequestServiceImpl;

public final class DefaultHttpRequestServiceFactory extends HttpRequestServiceFactory {

    private HttpRequestService service;

    /*
     * (non-Javadoc)
     * @see HttpRequestServiceFactory#getInstance()
     */
    @Override
    public HttpRequestService getInstance() {
        // Settings are copied in only here, so setters called after the first getInstance do not
        // reach the cached service.
        if (service == null) {
            service = new HttpRequestServiceImpl(processFlowParameter, headerKey, paramKeyPrefix, entityKey, characterBufferSize);
        }
        return service;
    }
}
