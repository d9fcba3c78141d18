package com.zalmeto.eda.enterprise.ipf;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.jbpm.extension.CustomExecutionServiceImpl;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CustomJbpmExecutor calls a subflow through CustomExecutionServiceImpl.run().
 */
public class CustomJbpmExecutor implements JbpmExecutor {
    private static final transient Logger LOGGER = LoggerFactory.getLogger(CustomJbpmExecutor.class);

    public CustomJbpmExecutor() {
        super();
    }

    /**
     * Calls the subflow.
     *
     * @param processFlowId The process flow ID
     * @param message The input message
     * @return Returns the routed message returned by executionService.run()
     */
    public Message callProcessFlow(final String processFlowId, final Message message) {
        // Execute operation flow
        Map<String, Object> variables = new HashMap<String, Object>();
        // The flow works on the "message" variable, and run() is told to return that same
        // variable.
        variables.put("message", message);

        // If IpfInitializer was never configured, this is null and run() throws
        // NullPointerException; a non-custom service throws ClassCastException.
        CustomExecutionServiceImpl executionService = (CustomExecutionServiceImpl) IpfInitializer.INSTANCE
                .getExecutionService();

        Message responseMessage = (Message) executionService.run(processFlowId, variables, null, "message");

        LOGGER.info(LoggerUtilities.getSLF4JMessage("[TRACE] [Response Message={}] \n", responseMessage));

        return responseMessage;
    }
}
