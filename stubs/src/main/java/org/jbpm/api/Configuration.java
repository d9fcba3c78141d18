/*
 * Stand-in for the jBPM 4 process engine, which no registry serves. Only the types and members that the
 * project's code calls, written from those callers: an in-memory engine without a database.
 */
package org.jbpm.api;

import org.jbpm.pvm.internal.cfg.JbpmConfiguration;

/** Builds a process engine from a configuration resource on the class path. */
public class Configuration {

    private String resource = "jbpm.cfg.xml";

    public Configuration setResource(String resource) {
        this.resource = resource;
        return this;
    }

    public ProcessEngine buildProcessEngine() {
        return new JbpmConfiguration(resource).buildProcessEngine();
    }
}
