/*
 * Stand-in for the jBPM 4 process engine, which no registry serves. Only the types and members that the
 * project's code calls, written from those callers: an in-memory engine without a database.
 */
package org.jbpm.pvm.internal.client;

import java.util.Map;

import org.jbpm.api.model.OpenProcessInstance;

/** A process instance that its creator fills and starts. */
public interface ClientProcessInstance extends OpenProcessInstance {

    void setVariables(Map<String, ?> variables);

    void start();
}
