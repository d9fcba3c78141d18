/*
 * Binds one pooled HTTP client to the request given at construction and forwards every send to it.
 * The constructor builds the connection manager and executor once and registers the manager with a
 * monitor thread shared by all instances, which sweeps every 5000 ms and closes connections idle
 * over 15 seconds. A per-instance shutdown hook shuts the manager down and unregisters it when the
 * JVM exits.
 */
package com.zalmeto.eda.enterprise.http;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;

public class ThreadSafeHttpProcessor implements HttpProcessor {

    private HttpExecutorFactory executorFactory;

    private HttpConnectionManagerFactory connManager;

    private HttpCallExecutor httpCallExecutor;

    private HttpConnectionManager connMgr = null;

    private static final IdleConnectionMonitorThread CONN_MONITOR_THREAD =
            new IdleConnectionMonitorThread(5000, 15);

    static {
        // Started when the class loads, so the shared monitor runs until JVM shutdown whether or
        // not any instance is built.
        CONN_MONITOR_THREAD.start();
    }

    private void addShutdownHook() {

        Thread hook =
                new Thread("ThreadSafeHttpProcessorShutdownHook") {
                    @Override
                    public void run() {

                        if (connMgr != null) {
                            connMgr.shutdown();
                            CONN_MONITOR_THREAD.removeConnectionManager(connMgr);
                        }
                    }
                };

        Runtime.getRuntime().addShutdownHook(hook);
    }

    public ThreadSafeHttpProcessor(HttpRequest configuredRequest) throws Exception {

        // initialize helper classes
        executorFactory = new HttpExecutorFactoryImpl();
        connManager = new HttpConnectionManagerFactoryImpl();

        addShutdownHook();

        init(configuredRequest);
    }

    private void init(HttpRequest configuredRequest)
            throws Exception {

        if (null == connMgr) {
            connMgr = connManager.create(configuredRequest);
            CONN_MONITOR_THREAD.addConnectionManager(connMgr);
        }

        if (null == httpCallExecutor) {
            httpCallExecutor =
                    executorFactory.create(configuredRequest, connMgr);
        }
    }

    @Override
    public HttpResponse send(HttpRequest configuredRequest)
            throws CoreBusinessException {

        // The client's default timeouts, proxy and retry settings were fixed by the constructor's
        // request; this argument goes to the executor as is.
        return httpCallExecutor.execute(configuredRequest);

    }
}
