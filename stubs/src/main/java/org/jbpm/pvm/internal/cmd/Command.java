/*
 * Stand-in for the jBPM 4 process engine, which no registry serves. Only the types and members that the
 * project's code calls, written from those callers: an in-memory engine without a database.
 */
package org.jbpm.pvm.internal.cmd;

import java.io.Serializable;

import org.jbpm.pvm.internal.env.Environment;

/** A unit of work that a CommandService runs inside an environment. */
public interface Command<T> extends Serializable {

    T execute(Environment environment) throws Exception;
}
