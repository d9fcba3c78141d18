/*
 * Stand-in for the jBPM 4 process engine, which no registry serves. Only the types and members that the
 * project's code calls, written from those callers: an in-memory engine without a database.
 */
package org.jbpm.api.activity;

import java.io.Serializable;

/** What an activity does when an execution arrives in it. */
public interface ActivityBehaviour extends Serializable {

    /**
     * Runs the activity. It leaves by {@code take(name)} or {@code takeDefaultTransition()}; if it does
     * neither, the execution takes the default transition, or ends where there is none.
     */
    void execute(ActivityExecution execution) throws Exception;
}
