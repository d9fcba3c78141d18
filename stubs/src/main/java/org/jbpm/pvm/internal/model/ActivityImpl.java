/*
 * Stand-in for the jBPM 4 process engine, which no registry serves. Only the types and members that the
 * project's code calls, written from those callers: an in-memory engine without a database.
 */
package org.jbpm.pvm.internal.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jbpm.api.activity.ActivityBehaviour;

/** An activity of a parsed process definition: its behaviour and its outgoing transitions in file order. */
public class ActivityImpl implements Activity {

    private final String name;
    private final ActivityBehaviour behaviour;
    private final List<TransitionImpl> outgoingTransitions = new ArrayList<TransitionImpl>();
    private volatile Map<String, TransitionImpl> outgoingTransitionsMap;

    public ActivityImpl(String name, ActivityBehaviour behaviour) {
        this.name = name;
        this.behaviour = behaviour;
    }

    public String getName() {
        return name;
    }

    public ActivityBehaviour getBehaviour() {
        return behaviour;
    }

    public TransitionImpl createOutgoingTransition(String transitionName) {
        TransitionImpl transition = new TransitionImpl(transitionName, this);
        outgoingTransitions.add(transition);
        outgoingTransitionsMap = null;
        return transition;
    }

    public TransitionImpl getOutgoingTransition(String transitionName) {
        return getOutgoingTransitionsMap().get(transitionName);
    }

    public List<TransitionImpl> getOutgoingTransitions() {
        return Collections.unmodifiableList(outgoingTransitions);
    }

    /** Transitions by name, built once on first use; the first of equal names wins. */
    public Map<String, TransitionImpl> getOutgoingTransitionsMap() {
        Map<String, TransitionImpl> map = outgoingTransitionsMap;
        if (map == null) {
            map = new LinkedHashMap<String, TransitionImpl>();
            for (TransitionImpl transition : outgoingTransitions) {
                if (!map.containsKey(transition.getName())) {
                    map.put(transition.getName(), transition);
                }
            }
            outgoingTransitionsMap = map;
        }
        return map;
    }

    /** The first outgoing transition, or null. */
    public TransitionImpl getDefaultOutgoingTransition() {
        return outgoingTransitions.isEmpty() ? null : outgoingTransitions.get(0);
    }

    @Override
    public String toString() {
        return "activity(" + name + ")";
    }
}
