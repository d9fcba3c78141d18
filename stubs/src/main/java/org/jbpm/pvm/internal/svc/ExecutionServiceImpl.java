/*
 * Stand-in for the jBPM 4 process engine, which no registry serves. Only the types and members that the
 * project's code calls, written from those callers: an in-memory engine without a database.
 */
package org.jbpm.pvm.internal.svc;

import java.util.Map;

import org.jbpm.api.ExecutionService;
import org.jbpm.api.JbpmException;
import org.jbpm.api.ProcessInstance;
import org.jbpm.pvm.internal.client.ClientProcessInstance;
import org.jbpm.pvm.internal.cmd.CommandService;
import org.jbpm.pvm.internal.model.ExecutionImpl;
import org.jbpm.pvm.internal.model.ProcessDefinitionImpl;
import org.jbpm.pvm.internal.session.DbSession;
import org.jbpm.pvm.internal.session.RepositorySession;

/**
 * Starts process instances through the command service. A started instance runs to its end in the
 * caller's thread and is kept (with its variables) until deleted.
 */
public class ExecutionServiceImpl implements ExecutionService {

    /** Set by the configuration's wiring. */
    protected CommandService commandService;

    public ProcessInstance startProcessInstanceByKey(final String processDefinitionKey, final Map<String, ?> variables) {
        return commandService.execute(environment -> {
            ProcessDefinitionImpl definition = ((RepositorySession) environment.get(RepositorySession.class))
                    .findProcessDefinitionByKey(processDefinitionKey);
            if (definition == null) {
                throw new JbpmException("no process definition with key '" + processDefinitionKey + "'");
            }
            ClientProcessInstance processInstance = definition.createProcessInstance(null);
            processInstance.setVariables(variables);
            processInstance.start();
            return processInstance;
        });
    }

    public Object getVariable(final String executionId, final String variableName) {
        return commandService.execute(environment -> {
            ExecutionImpl execution = ((DbSession) environment.get(DbSession.class)).findExecutionById(executionId);
            if (execution == null) {
                throw new JbpmException("execution " + executionId + " doesn't exist");
            }
            return execution.getVariable(variableName);
        });
    }

    public void deleteProcessInstanceCascade(final String processInstanceId) {
        commandService.execute(environment -> {
            ((DbSession) environment.get(DbSession.class)).deleteProcessInstance(processInstanceId, true);
            return null;
        });
    }
}
