/*
 * Stand-in for the jBPM 4 process engine, which no registry serves. Only the types and members that the
 * project's code calls, written from those callers: an in-memory engine without a database.
 */
package org.jbpm.api;

/** The services of one configured engine. */
public interface ProcessEngine {

    ExecutionService getExecutionService();

    RepositoryService getRepositoryService();
}
