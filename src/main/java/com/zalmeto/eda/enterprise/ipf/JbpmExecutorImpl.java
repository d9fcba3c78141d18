package com.zalmeto.eda.enterprise.ipf;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.util.HashMap;
import java.util.Map;

import org.jbpm.api.ProcessInstance;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JbpmExecutorImpl calls a subflow through the standard JBPM execution service.
 */
public class JbpmExecutorImpl implements JbpmExecutor {
    private static final transient Logger LOGGER = LoggerFactory.getLogger(JbpmExecutorImpl.class);

    public JbpmExecutorImpl() {
        super();
    }

    /**
     * Calls the subflow.
     *
     * @param processFlowId The process flow ID
     * @param msg The input message
     * @return Returns the routed message of a process instance started by
     *         startProcessInstanceByKey()
     */
    public Message callProcessFlow(String processFlowId, Message msg) {
        Map<String, Object> variables = new HashMap<String, Object>();
        variables.put("message", msg);

        // Reads "message" back by instance id, then deletes the instance and its children. The
        // read has to come before the delete.
        ProcessInstance processInstance = IpfInitializer.INSTANCE.getExecutionService()
                .startProcessInstanceByKey(processFlowId, variables);
        String pid = processInstance.getId();
        Message responseMessage = (Message) IpfInitializer.INSTANCE.getExecutionService().getVariable(pid, "message");
        IpfInitializer.INSTANCE.getExecutionService().deleteProcessInstanceCascade(pid);

        LOGGER.info(LoggerUtilities.getSLF4JMessage("[TRACE] [Response Message={}] \n", responseMessage));

        return responseMessage;
    }
}
