/*
 * Stand-in for the jBPM 4 process engine, which no registry serves. Only the types and members that the
 * project's code calls, written from those callers: an in-memory engine without a database.
 */
package org.jbpm.pvm.internal.cmd;

import java.util.Map;

/** A command that carries process variables. */
public abstract class VariablesCmd<T> implements Command<T> {

    private static final long serialVersionUID = 1L;

    protected Map<String, ?> variables;

    public void setVariables(Map<String, ?> variables) {
        this.variables = variables;
    }

    public Map<String, ?> getVariables() {
        return variables;
    }
}
