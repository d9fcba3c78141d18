package com.zalmeto.eda.enterprise.ipf;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.jbpm.extension.CustomExecutionServiceImpl;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CallInMemExecutor calls a subflow through CustomExecutionServiceImpl.process().
 */
public class CallInMemExecutor implements JbpmExecutor {
    private static final transient Logger LOGGER = LoggerFactory.getLogger(CallInMemExecutor.class);

    public CallInMemExecutor() {
        super();
    }

    /**
     * Calls the subflow.
     *
     * @param processFlowId The process flow ID
     * @param message The input message
     * @return Returns the routed message returned by executionService.process()
     */
    public Message callProcessFlow(final String processFlowId, final Message message) {
        // Execute operation flow
        Map<String, Object> variables = new HashMap<String, Object>();
        // The subflow reads and writes its payload under the "message" variable, and the same name
        // is passed to process() as the variable whose value is returned.
        variables.put("message", message);

        // If neither IpfInitializer config method has run, this is null and the next call throws
        // NullPointerException; a different service type throws ClassCastException.
        CustomExecutionServiceImpl executionService = (CustomExecutionServiceImpl) IpfInitializer.INSTANCE
                .getExecutionService();
        Message responseMessage = (Message) executionService.process(processFlowId, variables, null, "message");

        LOGGER.info(LoggerUtilities.getSLF4JMessage("[TRACE] [Response Message={}] \n", responseMessage));

        return responseMessage;
    }
}
