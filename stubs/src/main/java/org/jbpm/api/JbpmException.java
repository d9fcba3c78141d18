/*
 * Stand-in for the jBPM 4 process engine, which no registry serves. Only the types and members that the
 * project's code calls, written from those callers: an in-memory engine without a database.
 */
package org.jbpm.api;

/** Failure of the process engine: unknown definition, bad process file, failing activity. */
public class JbpmException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public JbpmException(String message) {
        super(message);
    }

    public JbpmException(String message, Throwable cause) {
        super(message, cause);
    }

    public JbpmException(Throwable cause) {
        super(cause);
    }
}
