/*
 * Holds one healthy flag, set from outside, and reports it as a status code: 0 and "Ready" when
 * healthy, 503 and "Service Unavailable" otherwise. The flag starts false.
 */
package com.zalmeto.eda.enterprise.metrics;

import com.zalmeto.eda.framework.metrics.api.EdaHealthCheck;

public class CxHealthCheck extends EdaHealthCheck {

    private boolean isHealthy = false;
    private static final int SERVICE_UNAVAILABLE = 503;

    public void setHealthy(final boolean isHealthy) {
        this.isHealthy = isHealthy;
    }

    @Override
    protected int checkHealth() throws Exception {
        if (isHealthy) {
            return 0;
        }
        else {
            return SERVICE_UNAVAILABLE;
        }
    }

    @Override
    protected String getDescription(final int status) {
        String result;
        // Any nonzero status maps to the unavailable text, not only 503.
        if (status == 0) {
            result = "Ready";
        }
        else {
            result = "Service Unavailable";
        }
        return result;
    }
}
