package com.zalmeto.eda.framework.runtime.decisionagent.monitoring.handler;

import com.zalmeto.eda.framework.runtime.common.logging.ILogger;
import com.zalmeto.eda.framework.runtime.decisionagent.monitoring.AnalyticalDataHandlerException;
import com.zalmeto.eda.framework.runtime.decisionagent.monitoring.IConfigurationProperties;
import com.zalmeto.eda.framework.runtime.decisionagent.monitoring.ILoggingAnalyticalDataHandler;
import com.zalmeto.eda.framework.runtime.decisionagent.monitoring.TransactionEvent;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * This analytical data handler simply enqueues the data blobs in a
 * thread-safe queue. A dedicated thread is then spawned to process the
 * queue by calling the abstract {@link #handleAnalyticalData(java.util.Queue)}
 * method. This is useful to minimize the time it takes to handle
 * monitoring and analytical data calls on a decision transaction to be
 * handled asynchronously.
 *
 */
public abstract class BatchAnalyticalDataHandler
    implements ILoggingAnalyticalDataHandler {

    /**
     * Set through setLogger before init, since the runner thread and the shutdown hook both log
     * through it.
     */
    protected ILogger log;
    /**
     * Each element is an Object[] holding {analyticalDataBlob, TransactionEvent}.
     */
    protected Queue queue;
    private BatchQueueRunner batchQueueRunner;
    /**
     * Monitor that callers use to wake the runner thread.
     */
    private final Object lockObject = new Object();
    private boolean shutdownHook;
    private boolean shutdownHookTimer;

    @Override
    public void setLogger(ILogger logger) {
        log = logger;
    }

    @Override
    public void init(IConfigurationProperties config)
        throws AnalyticalDataHandlerException {
        // Both flags must be read before the BatchQueueRunner is created, because its constructor
        // checks shutdownHook.
        shutdownHook = Boolean.parseBoolean(
            config.getProperty("shutdownHook", "true"));
        // print to stdout instead of a log due to log manager being shutdown
        shutdownHookTimer = Boolean.parseBoolean(
            config.getProperty("shutdownHookTimer", "false"));

        // The queue must exist before the runner starts, since run() reads it straight away.
        queue = new ConcurrentLinkedQueue();

        batchQueueRunner = new BatchQueueRunner();
        batchQueueRunner.setDaemon(true);
        batchQueueRunner.start();
    }

    /**
     * {@inheritDoc}
     * <p/>
     * The call simply enqueues the arguments in a thread-safe queue to be
     * de-queued by a runner thread when it is spawned at initialization time.
     */
    @Override
    public final void handleAnalyticalData(byte[] analyticalDataBlob,
        TransactionEvent evt)
        throws AnalyticalDataHandlerException {
        // The item is enqueued before notify, so a woken runner sees a non-empty queue. notify
        // must be called while holding lockObject, or it throws IllegalMonitorStateException.
        queue.offer(new Object[]{analyticalDataBlob, evt});
        synchronized (lockObject) {
            lockObject.notify();
        }
    }

    /**
     * Implementers must override this method to perform batch processing of
     * analytical data.
     *
     * @param batch The batch queue.
     * @throws AnalyticalDataHandlerException
     */
    public abstract void handleAnalyticalData(Queue batch)
        throws AnalyticalDataHandlerException;

    class BatchQueueRunner extends Thread {
        // flag used for gracefully shutting down
        private volatile boolean busy = false;
        // set when a batch fails, so the shutdown hook stops waiting for a queue that cannot drain
        private volatile boolean failed = false;
        
        public BatchQueueRunner() {
            if (shutdownHook) {
                // One hook is registered per handler instance, and only when shutdownHook is true,
                // which is the default.
                Runtime.getRuntime().addShutdownHook(new Thread() {
                    @Override
                    public void run() {
                        long startTime = System.currentTimeMillis();
                        failed = false;
                        // Wakes the runner so it drains the queue now instead of after its wait
                        // times out.
                        synchronized(lockObject) {
                            lockObject.notify();                        
                        }
                        // Checks once a second until the runner is idle and the queue is empty,
                        // or a batch has failed since the hook started.
                        while (!isSafeToShutdown() && !failed) {
                            try {
                                sleep(1000);
                            } catch (InterruptedException ex) {
                                log.debug(this, ex);
                            }
                        }
                        long elapsedTime = 
                            System.currentTimeMillis() - startTime;
                        String msg = 
                            "Batch queue runner shutdown hook completed in "
                            + elapsedTime + "ms";
                        log.debug(this, msg);
                        if (shutdownHookTimer) {
                            System.out.println(msg);
                        }
                    }
                });
            }                
        }

        @Override
        public void run() {

            while (true) {

                // Wait for data to come in
                synchronized (lockObject) {
                    // The loop re-checks after every wake-up or one-second timeout, which covers
                    // spurious wake-ups and a notify sent before the wait began.
                    while (queue.isEmpty()) {

                        // Wait up to a second for an object to come
                        try {
                            lockObject.wait(1000);
                        } catch (InterruptedException e) {
                            log.debug(this, e);
                        }
                    }
                }
                
                // Handle analytical data if queue is not empty
                if (!queue.isEmpty()) {
                    try {
                        busy = true;
                        // The subclass is handed the live queue and drains it itself. Items
                        // offered during the drain may be picked up in the same call.
                        handleAnalyticalData(queue);
                    } catch (AnalyticalDataHandlerException e) {
                        log.exception(this, e,
                            "Error processing batched analytical data");
                        failed = true;
                        // The batch stays queued; wait the usual second before retrying it.
                        try {
                            sleep(1000);
                        } catch (InterruptedException ex) {
                            log.debug(this, ex);
                        }
                    } finally {
                        busy = false;
                    }
                }
            }
        }
    }
    
    /**
     * This method should be called to check if batch records have been 
     * drained from the queue and there are no outstanding tasks. This is 
     * useful when gracefully shutting down the instance is required.
     * 
     * @return True if safe to shutdown, false otherwise.
     */
    public boolean isSafeToShutdown() {
        // An empty queue alone is not enough, because the batch being written has already been
        // polled out of the queue.
        return (!batchQueueRunner.busy && queue.isEmpty());
    }
}
