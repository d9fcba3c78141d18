/*
 * Stand-in for the jBPM 4 process engine, which no registry serves. Only the types and members that the
 * project's code calls, written from those callers: an in-memory engine without a database.
 */
package org.jbpm.api;

import java.util.Map;

/** Starts process instances and reads their variables. */
public interface ExecutionService {

    ProcessInstance startProcessInstanceByKey(String processDefinitionKey, Map<String, ?> variables);

    Object getVariable(String executionId, String variableName);

    void deleteProcessInstanceCascade(String processInstanceId);
}
