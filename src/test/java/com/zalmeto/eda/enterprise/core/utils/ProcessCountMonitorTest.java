/*
 * Checks that ProcessCountMonitor's shared instance keeps await blocked while a process is counted
 * and releases it once decrement brings the count back, with a second thread doing the waiting.
 */
package com.zalmeto.eda.enterprise.core.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ProcessCountMonitorTest {

    /** The shutdown hook's await returns only once every running process has ended. */
    @Test
    public void awaitWaitsForRunningProcesses() throws Exception {
        ProcessCountMonitor monitor = ProcessCountMonitor.getInstance();
        monitor.increment();
        Thread shutdown = new Thread(() -> {
            try {
                monitor.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag.
                Thread.currentThread().interrupt();
            }
        });
        shutdown.start();
        // 700 ms gives await time to return if it did not block; the thread still being alive
        // shows that it blocks.
        shutdown.join(700);
        assertTrue("waits while a process runs", shutdown.isAlive());
        monitor.decrement();
        // Waits up to 2 s for await to see the decrement.
        shutdown.join(2000);
        assertFalse("returns once it has ended", shutdown.isAlive());
    }
}
