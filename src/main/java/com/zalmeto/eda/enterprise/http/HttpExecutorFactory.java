/*
 * Builds an HttpCallExecutor from a request's settings and a connection manager.
 */
package com.zalmeto.eda.enterprise.http;

public interface HttpExecutorFactory {

    public HttpCallExecutor create(HttpRequest configuredRequest,
                                   HttpConnectionManager connMgr);

}
