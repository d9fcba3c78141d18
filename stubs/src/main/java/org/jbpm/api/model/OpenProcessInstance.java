/*
 * Stand-in for the jBPM 4 process engine, which no registry serves. Only the types and members that the
 * project's code calls, written from those callers: an in-memory engine without a database.
 */
package org.jbpm.api.model;

import org.jbpm.api.ProcessInstance;

/** A process instance with its variables. */
public interface OpenProcessInstance extends OpenExecution, ProcessInstance {
}
