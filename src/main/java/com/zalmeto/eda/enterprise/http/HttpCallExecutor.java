package com.zalmeto.eda.enterprise.http;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;

/**
 * Interface for performing HTTP calls.
 * 
 */
public interface HttpCallExecutor {

    /**
     * Execute the Http call based on the configuration of the supplied HTTP request
     * 
     * @param configuredRequest a HttpRequest which defines the HTTP call to be made.
     * @return HttpResponse response from execution
     * @throws CoreBusinessException thrown if any exception encountered during execution.
     * 
     */
    HttpResponse execute(HttpRequest configuredRequest) throws CoreBusinessException;
}
