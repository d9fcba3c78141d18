/*
 * Stand-in for the jBPM 4 process engine, which no registry serves. Only the types and members that the
 * project's code calls, written from those callers: an in-memory engine without a database.
 */
package org.jbpm.pvm.internal.session;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jbpm.api.JbpmException;
import org.jbpm.pvm.internal.model.ExecutionImpl;

/**
 * Keeps the process instances of a configuration in memory until they are deleted. One session serves one
 * command; when the command fails, the instances it saved are dropped again.
 */
public class DbSession {

    private final Map<String, ExecutionImpl> processInstances;
    private final List<String> saved = new ArrayList<String>();

    public DbSession(Map<String, ExecutionImpl> processInstances) {
        this.processInstances = processInstances;
    }

    public void save(ExecutionImpl processInstance) {
        processInstances.put(processInstance.getId(), processInstance);
        saved.add(processInstance.getId());
    }

    /** Drops the process instances saved in this session. */
    public void rollback() {
        for (String id : saved) {
            processInstances.remove(id);
        }
        saved.clear();
    }

    public ExecutionImpl findExecutionById(String executionId) {
        return processInstances.get(executionId);
    }

    /** Removes the process instance; it must exist. Children go with it (there are none here). */
    public void deleteProcessInstance(String processInstanceId, boolean deleteHistory) {
        if (processInstances.remove(processInstanceId) == null) {
            throw new JbpmException("process instance " + processInstanceId + " doesn't exist");
        }
    }
}
