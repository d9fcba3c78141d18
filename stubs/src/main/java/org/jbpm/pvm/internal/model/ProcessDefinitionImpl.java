/*
 * Stand-in for the jBPM 4 process engine, which no registry serves. Only the types and members that the
 * project's code calls, written from those callers: an in-memory engine without a database.
 */
package org.jbpm.pvm.internal.model;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.jbpm.api.Execution;
import org.jbpm.pvm.internal.client.ClientProcessDefinition;
import org.jbpm.pvm.internal.client.ClientProcessInstance;
import org.jbpm.pvm.internal.env.Environment;
import org.jbpm.pvm.internal.session.DbSession;

/** A parsed process: its activities by name and the start activity. */
public class ProcessDefinitionImpl implements ClientProcessDefinition {

    private final String key;
    private final String name;
    private int version;
    private final Map<String, ActivityImpl> activities = new LinkedHashMap<String, ActivityImpl>();
    private ActivityImpl initial;
    /** Shared by all definitions, so that instances of different versions of a key get different ids. */
    private static final AtomicLong instanceCount = new AtomicLong();

    public ProcessDefinitionImpl(String name, String key) {
        this.name = name;
        this.key = key;
    }

    public String getId() {
        return key + "-" + version;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public ActivityImpl getInitial() {
        return initial;
    }

    public void setInitial(ActivityImpl initial) {
        this.initial = initial;
    }

    public void addActivity(ActivityImpl activity) {
        activities.put(activity.getName(), activity);
    }

    public ActivityImpl findActivity(String activityName) {
        return activities.get(activityName);
    }

    /** A new id for an execution of this definition: the key given, or a running number. */
    String nextExecutionId(String executionKey) {
        return getKey() + "." + (executionKey != null ? executionKey : String.valueOf(instanceCount.incrementAndGet()));
    }

    /**
     * A new process instance at the initial activity. Inside a command its instance is kept by the
     * command's DbSession until deleted, so that its variables can be read after it ended.
     */
    public ClientProcessInstance createProcessInstance(String executionKey) {
        ExecutionImpl processInstance = new ExecutionImpl();
        processInstance.setProcessDefinition(this);
        processInstance.setActivity(initial);
        processInstance.setProcessInstance(processInstance);
        processInstance.setState(Execution.STATE_CREATED);
        processInstance.setKey(executionKey);
        processInstance.initId();
        Environment environment = Environment.getCurrent();
        DbSession dbSession = environment == null ? null : (DbSession) environment.get(DbSession.class);
        if (dbSession != null) {
            dbSession.save(processInstance);
        }
        return processInstance;
    }

    @Override
    public String toString() {
        return "processDefinition(" + getId() + ")";
    }
}
