/*
 * Stand-in for the jBPM 4 process engine, which no registry serves. Only the types and members that the
 * project's code calls, written from those callers: an in-memory engine without a database.
 */
package org.jbpm.pvm.internal.model;

/** A transition of a parsed process definition. */
public class TransitionImpl implements Transition {

    private final String name;
    private final ActivityImpl source;
    private ActivityImpl destination;

    public TransitionImpl(String name, ActivityImpl source) {
        this.name = name;
        this.source = source;
    }

    public String getName() {
        return name;
    }

    public ActivityImpl getSource() {
        return source;
    }

    public ActivityImpl getDestination() {
        return destination;
    }

    public void setDestination(ActivityImpl destination) {
        this.destination = destination;
    }

    @Override
    public String toString() {
        return "transition(" + name + ": " + source.getName() + " -> "
                + (destination == null ? null : destination.getName()) + ")";
    }
}
