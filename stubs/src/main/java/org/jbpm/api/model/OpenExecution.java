/*
 * Stand-in for the jBPM 4 process engine, which no registry serves. Only the types and members that the
 * project's code calls, written from those callers: an in-memory engine without a database.
 */
package org.jbpm.api.model;

import org.jbpm.api.Execution;

/** An execution with its variables and relatives. */
public interface OpenExecution extends Execution {

    Object getVariable(String name);

    void setVariable(String name, Object value);

    OpenProcessInstance getProcessInstance();

    OpenExecution getParent();

    OpenExecution getExecution(String name);

    OpenExecution findActiveExecutionIn(String activityName);
}
