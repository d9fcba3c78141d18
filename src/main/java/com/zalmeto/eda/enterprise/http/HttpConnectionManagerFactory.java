package com.zalmeto.eda.enterprise.http;

/**
 * Factory for creating connection manager instances for communication with specified resources.
 * 
 */
public interface HttpConnectionManagerFactory {

    /**
     * Create a HttpConnectionManager for the specified configuration
     *
     * @param configuredRequest The configured HttpRequest
     * @return HttpConnectionManager a connection manager
     * @throws Exception thrown if any exception encountered during execution.
     * 
     */
    HttpConnectionManager create(HttpRequest configuredRequest)
            throws Exception;
}
