/*
 * Stand-in for the jBPM 4 process engine, which no registry serves. Only the types and members that the
 * project's code calls, written from those callers: an in-memory engine without a database.
 */
package org.jbpm.pvm.internal.cmd;

/** Runs commands, each inside its own environment. */
public interface CommandService {

    <T> T execute(Command<T> command);
}
