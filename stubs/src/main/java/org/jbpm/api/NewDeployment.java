/*
 * Stand-in for the jBPM 4 process engine, which no registry serves. Only the types and members that the
 * project's code calls, written from those callers: an in-memory engine without a database.
 */
package org.jbpm.api;

import java.io.File;

/** A deployment being put together: its process files, then deploy. */
public interface NewDeployment {

    NewDeployment addResourceFromFile(File file);

    /** Parses and registers the process definitions; returns the deployment id. */
    String deploy();
}
