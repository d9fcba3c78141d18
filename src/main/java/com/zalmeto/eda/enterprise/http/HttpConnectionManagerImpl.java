/*
 * Adapts an Apache HttpClientConnectionManager to the HttpConnectionManager interface. Each
 * lifecycle method forwards straight to the wrapped instance, which getConnectionManager also
 * returns so that a client can be built on it.
 */
package com.zalmeto.eda.enterprise.http;

import java.util.concurrent.TimeUnit;

import org.apache.http.conn.HttpClientConnectionManager;

/**
 * HttpConnectionManagerImpl manages the life-cycle of connections used to communicate with a network resource.
 * 
 */
public class HttpConnectionManagerImpl implements HttpConnectionManager<HttpClientConnectionManager> {

    private HttpClientConnectionManager connManager;

    public HttpConnectionManagerImpl(HttpClientConnectionManager connManager) {
        this.connManager = connManager;
    }

    @Override
    public HttpClientConnectionManager getConnectionManager() {
        return connManager;
    }

    @Override
    public void shutdown() {
        connManager.shutdown();
    }

    @Override
    public void closeExpiredConnections() {
        connManager.closeExpiredConnections();
    }

    @Override
    public void closeIdleConnections(int maxIdleTime, TimeUnit timeUnit) {
        // Closes pooled connections that have been idle for longer than maxIdleTime, for example
        // 30 with SECONDS.
        connManager.closeIdleConnections(maxIdleTime, timeUnit);
    }
}
