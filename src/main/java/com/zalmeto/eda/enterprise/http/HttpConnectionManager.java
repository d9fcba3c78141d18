package com.zalmeto.eda.enterprise.http;

import java.util.concurrent.TimeUnit;

/**
 * The HttpConnectionManager manages the life-cycle of connections used to communicate with a network resource.
 * 
 * @param <T> Type used by the underlying implementation of the connection manager.
 */
public interface HttpConnectionManager<T> {

    T getConnectionManager();

    void shutdown();

    void closeExpiredConnections();

    void closeIdleConnections(int maxIdleTime, TimeUnit timeUnit);
}
