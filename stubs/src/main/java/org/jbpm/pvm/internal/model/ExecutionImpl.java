/*
 * Stand-in for the jBPM 4 process engine, which no registry serves. Only the types and members that the
 * project's code calls, written from those callers: an in-memory engine without a database.
 */
package org.jbpm.pvm.internal.model;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.jbpm.api.Execution;
import org.jbpm.api.JbpmException;
import org.jbpm.api.activity.ActivityExecution;
import org.jbpm.api.model.OpenExecution;
import org.jbpm.pvm.internal.client.ClientProcessInstance;

/**
 * An execution that runs its process in the calling thread: from the current activity it runs each
 * activity's behaviour and follows the transition the behaviour took (or the default one) until an end
 * activity, or an activity without outgoing transitions, ends it. Variables live in the execution.
 */
public class ExecutionImpl implements ActivityExecution, ClientProcessInstance {

    private static final long serialVersionUID = 1L;

    private String id;
    private String key;
    private String state;
    private int priority;
    private ProcessDefinitionImpl processDefinition;
    private ActivityImpl activity;
    private ExecutionImpl processInstance;
    private final Map<String, Object> variables = new HashMap<String, Object>();
    private transient TransitionImpl transition;

    public void setProcessDefinition(ProcessDefinitionImpl processDefinition) {
        this.processDefinition = processDefinition;
    }

    public ProcessDefinitionImpl getProcessDefinition() {
        return processDefinition;
    }

    public void setActivity(ActivityImpl activity) {
        this.activity = activity;
    }

    public ActivityImpl getActivity() {
        return activity;
    }

    public void setProcessInstance(ExecutionImpl processInstance) {
        this.processInstance = processInstance;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    void initId() {
        if (id == null && processDefinition != null) {
            id = processDefinition.nextExecutionId(key);
        }
    }

    /** Runs the process from the current activity (the initial one if none is set) until it ends. */
    public void start() {
        if (state != null && !STATE_CREATED.equals(state)) {
            throw new JbpmException(this + " is not in state " + STATE_CREATED + " but " + state);
        }
        if (processDefinition == null) {
            throw new JbpmException(this + " has no process definition");
        }
        if (processInstance == null) {
            processInstance = this;
        }
        if (activity == null) {
            activity = processDefinition.getInitial();
        }
        initId();
        state = STATE_ACTIVE_ROOT;
        // This loop runs every activity within the one start() call; in jBPM 4, start() returns
        // once the execution reaches a wait state, and the execution goes on only when it is later
        // signalled.
        while (activity != null && !isEnded()) {
            ActivityImpl current = activity;
            transition = null;
            try {
                current.getBehaviour().execute(this);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new JbpmException("couldn't run " + current + " of " + processDefinition, e);
            }
            if (isEnded()) {
                break;
            }
            TransitionImpl next = transition != null ? transition : current.getDefaultOutgoingTransition();
            transition = null;
            if (next == null) {
                end();
            } else {
                activity = next.getDestination();
            }
        }
    }

    public void take(String transitionName) {
        if (activity == null) {
            throw new JbpmException(this + " is in no activity");
        }
        TransitionImpl outgoing = activity.getOutgoingTransition(transitionName);
        if (outgoing == null) {
            throw new JbpmException("there is no transition " + transitionName + " in " + activity);
        }
        transition = outgoing;
    }

    public void takeDefaultTransition() {
        TransitionImpl outgoing = activity == null ? null : activity.getDefaultOutgoingTransition();
        if (outgoing == null) {
            throw new JbpmException("there is no default transition in " + activity);
        }
        transition = outgoing;
    }

    public void end() {
        end(STATE_ENDED);
    }

    /** Ends the execution in the given state ("ended", "error", "cancel", ...). */
    public void end(String endState) {
        state = endState;
        transition = null;
    }

    public String getActivityName() {
        return activity == null ? null : activity.getName();
    }

    public Object getVariable(String name) {
        return variables.get(name);
    }

    public void setVariable(String name, Object value) {
        variables.put(name, value);
    }

    public void setVariables(Map<String, ?> newVariables) {
        if (newVariables != null) {
            variables.putAll(newVariables);
        }
    }

    public Map<String, Object> getVariables() {
        return variables;
    }

    public Set<String> getVariableKeys() {
        return variables.keySet();
    }

    public void removeVariable(String name) {
        variables.remove(name);
    }

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return null;
    }

    public String getState() {
        return state;
    }

    public boolean isEnded() {
        return state != null && !STATE_CREATED.equals(state) && !STATE_ACTIVE_ROOT.equals(state);
    }

    /**
     * This is always false here; in jBPM 4 an execution can be suspended and then reports true.
     */
    public boolean isSuspended() {
        return false;
    }

    public boolean isProcessInstance() {
        return processInstance == null || processInstance == this;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * This is always empty here, and getParent below is always null; in jBPM 4 a process instance
     * holds child executions for concurrent paths, such as after a fork.
     */
    public Collection<? extends Execution> getExecutions() {
        return Collections.emptyList();
    }

    public Map<String, Execution> getExecutionsMap() {
        return Collections.emptyMap();
    }

    /** This engine runs one path per process instance, so there are no child executions. */
    public boolean hasExecution(String executionName) {
        return false;
    }

    public Set<String> findActiveActivityNames() {
        return activity == null || isEnded() ? Collections.<String>emptySet() : Collections.singleton(activity.getName());
    }

    public boolean isActive(String activityName) {
        return findActiveActivityNames().contains(activityName);
    }

    public String getProcessDefinitionId() {
        return processDefinition == null ? null : processDefinition.getId();
    }

    public ExecutionImpl getProcessInstance() {
        return processInstance == null ? this : processInstance;
    }

    public OpenExecution getParent() {
        return null;
    }

    public OpenExecution getExecution(String name) {
        return null;
    }

    public OpenExecution findActiveExecutionIn(String activityName) {
        return isActive(activityName) ? this : null;
    }

    @Override
    public String toString() {
        return "execution[" + id + "]";
    }
}
