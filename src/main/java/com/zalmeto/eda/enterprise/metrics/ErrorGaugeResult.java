/*
 * Holds one gauge reading in final fields: the total error count and the per-code counts summed
 * into it.
 */
package com.zalmeto.eda.enterprise.metrics;

import java.util.Map;

public final class ErrorGaugeResult {
    private final int count;
    private final Map<String, Integer> details;

    public ErrorGaugeResult(final int count, final Map<String, Integer> details) {
        this.count = count;
        this.details = details;
    }

    public int getCount() {
        return count;
    }

    public Map<String, Integer> getDetails() {
        return details;
    }
}
