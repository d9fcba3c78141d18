/*
 * Process-wide counter of active processes, shared through one static instance. Callers pair
 * increment with decrement, and await blocks until the count is zero or below.
 */
package com.zalmeto.eda.enterprise.core.utils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 
 * @internal
 *
 */
public class ProcessCountMonitor {

    private static final ProcessCountMonitor INSTANCE = new ProcessCountMonitor();

    private AtomicInteger activeProcessCount = new AtomicInteger();

    public static ProcessCountMonitor getInstance() {
        return INSTANCE;
    }

    public void increment() {
        activeProcessCount.incrementAndGet();
    }

    public void decrement() {
        activeProcessCount.decrementAndGet();
    }

    public void await() throws InterruptedException {
        // Polls every 500 ms instead of being notified.
        while (activeProcessCount.get() > 0) {
        	Thread.sleep(500);
        }
    }
    
}
