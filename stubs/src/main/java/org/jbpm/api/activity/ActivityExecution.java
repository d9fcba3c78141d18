/*
 * Stand-in for the jBPM 4 process engine, which no registry serves. Only the types and members that the
 * project's code calls, written from those callers: an in-memory engine without a database.
 */
package org.jbpm.api.activity;

import org.jbpm.api.model.OpenExecution;

/** The execution as an activity sees it. */
public interface ActivityExecution extends OpenExecution {

    /** Leaves the current activity over the outgoing transition of that name. */
    void take(String transitionName);

    void takeDefaultTransition();

    String getActivityName();
}
