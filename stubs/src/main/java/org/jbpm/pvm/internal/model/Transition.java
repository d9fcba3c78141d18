/*
 * Stand-in for the jBPM 4 process engine, which no registry serves. Only the types and members that the
 * project's code calls, written from those callers: an in-memory engine without a database.
 */
package org.jbpm.pvm.internal.model;

/** A named arrow from one activity to another. */
public interface Transition {

    String getName();

    Activity getSource();

    Activity getDestination();
}
