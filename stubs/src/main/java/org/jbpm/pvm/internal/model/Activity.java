/*
 * Stand-in for the jBPM 4 process engine, which no registry serves. Only the types and members that the
 * project's code calls, written from those callers: an in-memory engine without a database.
 */
package org.jbpm.pvm.internal.model;

import java.util.List;
import java.util.Map;

/** A node of a process definition with its outgoing transitions. */
public interface Activity {

    String getName();

    Transition getOutgoingTransition(String transitionName);

    List<? extends Transition> getOutgoingTransitions();

    Map<String, ? extends Transition> getOutgoingTransitionsMap();

    Transition getDefaultOutgoingTransition();
}
