/*
 * Stand-in for the jBPM 4 process engine, which no registry serves. Only the types and members that the
 * project's code calls, written from those callers: an in-memory engine without a database.
 */
package org.jbpm.pvm.internal.client;

import org.jbpm.pvm.internal.model.ActivityImpl;

/** A deployed process definition as commands use it. */
public interface ClientProcessDefinition {

    String getId();

    String getKey();

    ActivityImpl getInitial();

    /** A new process instance at the initial activity, not yet started. */
    ClientProcessInstance createProcessInstance(String key);
}
