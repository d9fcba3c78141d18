package com.zalmeto.eda.enterprise.ipf;

import com.zalmeto.eda.enterprise.core.api.Message;

/**
 * JbpmExecutor interface can be used for more than one implementation
 */
public interface JbpmExecutor {
    /**
     * Runs the named flow with msg as its "message" variable and returns the resulting message.
     */
    Message callProcessFlow(String processFlowId, Message msg);
}
