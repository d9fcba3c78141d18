/*
 * Runs a background daemon loop that, every waitInterval milliseconds, asks each registered
 * HttpConnectionManager to close expired connections and those idle longer than maxIdleTime
 * seconds. Managers are added and removed through a synchronized list, and the loop sweeps a copy
 * so registration can change mid-sweep. The thread's own monitor is both the sleep lock and the
 * wake-up signal: shutdown() sets the flags and calls notifyAll, ending the wait early and
 * stopping the loop. A JVM shutdown hook registered in the constructor calls shutdown().
 */
package com.zalmeto.eda.enterprise.http;

import com.zalmeto.eda.security.util.LoggerUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Thread to close unused/idle connections
 */
public class IdleConnectionMonitorThread extends Thread {

    private static final Logger LOGGER = LoggerFactory.getLogger(IdleConnectionMonitorThread.class);

    /**
     * Starts true so isShutdown reports true until run() begins; run clears it only if shutdown()
     * has not been called, so a shutdown before start keeps the loop from running at all.
     */
    private volatile boolean shutdown = true;
    private boolean shutdownRequested;
    private int waitInterval;
    private int maxIdleTime;
    private List<HttpConnectionManager> connMgrList = Collections.synchronizedList(new ArrayList<HttpConnectionManager>());

    public IdleConnectionMonitorThread(int waitInterval, int maxIdleTime) {
        super("IdleConnectionMonitorThread");
        // A daemon: the sweeps must not keep the JVM alive once the program has stopped.
        setDaemon(true);

        this.waitInterval = waitInterval;
        this.maxIdleTime = maxIdleTime;
        addShutdownHook();
    }

    public void addConnectionManager(HttpConnectionManager connMgr) {
        // Locking the list makes add and remove atomic with respect to the copy taken in run().
        synchronized (connMgrList) {
            connMgrList.add(connMgr);
        }
    }

    public void removeConnectionManager(HttpConnectionManager connMgr) {
        synchronized (connMgrList) {
            // remove matches by equals; removing a manager that was never added, or removing it
            // twice, logs a warning.
            if(connMgrList.remove(connMgr)) {
                LOGGER.debug("connMgr has been removed from list");
            } else {
                LOGGER.warn("fail to find connMgr to remove from list");
            }
        }
    }

    @Override
    public void run() {
        synchronized (this) {
            if (!shutdownRequested) {
                shutdown = false;
            }
        }

        LOGGER.debug(LoggerUtilities.getSLF4JMessage("monitoring connMgr list with interval of {}  ms, and max idle time: {}",
                new Object[]{String.valueOf(waitInterval), String.valueOf(maxIdleTime)}));

        while (!shutdown) {
            synchronized (this) {
                try {
                    // wait releases this monitor while sleeping, letting shutdown() take it and
                    // call notifyAll; with a waitInterval of 0 it waits until notified.
                    wait(waitInterval);

                    // Iterates over a snapshot so concurrent add or remove calls cannot cause
                    // ConcurrentModificationException.
                    for (HttpConnectionManager connMgr : new ArrayList<HttpConnectionManager>(connMgrList)) {
                        try {

                            // Locks each manager while closing so the sweep does not overlap other
                            // code that synchronizes on the same manager object.
                            synchronized (connMgr) {

                                connMgr.closeExpiredConnections();
                                connMgr.closeIdleConnections(maxIdleTime, TimeUnit.SECONDS);
                            }
                            
                        } catch (Exception ex) {
                            // A failure on one manager is logged and the sweep moves on to the
                            // next.
                            LOGGER.warn("Exception occur when closing expired/idle connection", ex);
                        }
                    }
                } catch (InterruptedException ex) {
                    ex.getMessage();
                } catch (Exception ex) {
                    LOGGER.warn("Exception occur when closing expired/idle connection", ex);
                }
            }
        }
    }

    public void shutdown() {
        synchronized (this) {
            shutdownRequested = true;
            shutdown = true;
            notifyAll();
        }
    }

    private void addShutdownHook() {

        Thread hook =
                new Thread("IdleConnectionMonitorThreadShutdownHook") {
                    @Override
                    public void run() {
                        IdleConnectionMonitorThread.this.shutdown();
                    }
                };

        Runtime.getRuntime().addShutdownHook(hook);
    }

    /**
     * @return the maxIdleTime (in seconds)
     */
    public int getMaxIdleTime() {
        return maxIdleTime;
    }

    /**
     * @param maxIdleTime the maxIdleTime to set (in seconds)
     */
    public void setMaxIdleTime(int maxIdleTime) {
        this.maxIdleTime = maxIdleTime;
    }

    /**
     * @return the waitInterval (in miliseconds)
     */
    public int getWaitInterval() {
        return waitInterval;
    }

    /**
     * @param waitInterval the waitInterval to set (in miliseconds)
     */
    public void setWaitInterval(int waitInterval) {
        this.waitInterval = waitInterval;
    }

    /**
     * @return the thread is requested to shutdown
     */
    public boolean isShutdown() {
        return shutdown;
    }
    
    public List<HttpConnectionManager> getConnectionManagerList() {
        return Collections.unmodifiableList(connMgrList);
    }
}
