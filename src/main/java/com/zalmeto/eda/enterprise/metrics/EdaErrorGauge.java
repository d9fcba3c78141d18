/*
 * Counts errors per error code under concurrent use and reports a total plus a per-code breakdown.
 * recordError bumps atomic counters in a concurrent map, and getValue copies them into a new
 * result.
 */
package com.zalmeto.eda.enterprise.metrics;

import com.zalmeto.eda.framework.metrics.api.EdaGauge;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class EdaErrorGauge extends EdaGauge<ErrorGaugeResult> {

    private final ConcurrentHashMap<String, AtomicInteger> errorDetails = new
            ConcurrentHashMap<String, AtomicInteger>();

    @Override
    public ErrorGaugeResult getValue() {
        int count = 0;
        final Map<String, Integer> errorDetailsSnapshot = new HashMap<String, Integer>();
        // The snapshot is weakly consistent with concurrent recording, but the total always equals
        // the sum of the snapshot's entries.
        for (final Map.Entry<String, AtomicInteger> entry : errorDetails
                .entrySet()) {
            final int errorCount = entry.getValue().intValue();
            count += errorCount;
            errorDetailsSnapshot.put(entry.getKey(), errorCount);
        }
        return new ErrorGaugeResult(count, errorDetailsSnapshot);
    }

    public void recordError(final String errorCode) {
        // A new code gets a counter starting at 1; an existing counter is returned and incremented
        // instead, so two racing first records end at 2.
        final AtomicInteger firstResult = errorDetails.putIfAbsent(errorCode,
                                                             new AtomicInteger(1));
        if (firstResult == null) {
            return;
        }
        firstResult.incrementAndGet();
    }
}
