/*
 * Stand-in for the jBPM 4 process engine, which no registry serves. Only the types and members that the
 * project's code calls, written from those callers: an in-memory engine without a database.
 */
package org.jbpm.api;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

/** A path of execution through a process definition. */
public interface Execution extends Serializable {

    String STATE_CREATED = "created";
    String STATE_ACTIVE_ROOT = "active-root";
    String STATE_ENDED = "ended";

    String getId();

    String getKey();

    String getName();

    String getState();

    boolean isEnded();

    boolean isSuspended();

    boolean isProcessInstance();

    int getPriority();

    Collection<? extends Execution> getExecutions();

    Map<String, Execution> getExecutionsMap();

    /** Whether a child execution of that name exists. */
    boolean hasExecution(String executionName);

    Set<String> findActiveActivityNames();

    boolean isActive(String activityName);

    String getProcessDefinitionId();
}
