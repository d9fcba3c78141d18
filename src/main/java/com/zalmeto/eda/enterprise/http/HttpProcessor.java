package com.zalmeto.eda.enterprise.http;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;

/**
 * Sends a configured request to a remote HTTP API and returns its response.
 */
public interface HttpProcessor {

    /**
     * Invokes a remote HTTP API service.
     *
     * @param configuredRequest     HttpRequest configuration information.
     * @return HttpResponse         response received from API service.
     * @throws CoreBusinessException    when request cannot be processed.
     */
    public HttpResponse send(HttpRequest configuredRequest)
            throws CoreBusinessException;

}
