/*
 * Stand-in for the jBPM 4 process engine, which no registry serves. Only the types and members that the
 * project's code calls, written from those callers: an in-memory engine without a database.
 */
package org.jbpm.api.jpdl;

import java.io.Serializable;

import org.jbpm.api.model.OpenExecution;

/** Chooses the outgoing transition of a decision. */
public interface DecisionHandler extends Serializable {

    /** Returns the name of the transition to take. */
    String decide(OpenExecution execution);
}
