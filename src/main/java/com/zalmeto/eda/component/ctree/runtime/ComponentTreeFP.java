/*
 * Process node of a component tree, built only through ComponentTreeFPBuilder because the
 * constructor is package-private. Running it asks the segmented process for a process, runs that
 * process straight away and returns whatever it returns. It also supplies monitoring data: a
 * process id taken from the uuid, the monitored characteristics grouped under the component name,
 * and the monitored flag. The same trace-type string serves as both the trace object type and the
 * component type.
 */
package com.zalmeto.eda.component.ctree.runtime;

import com.zalmeto.eda.component.decisionagent.monitoring.IMonitorableProcess;
import com.zalmeto.eda.component.decisionagent.monitoring.MonitoredCharacteristics;
import com.zalmeto.eda.component.decisionagent.monitoring.ProcessId;
import com.zalmeto.eda.component.decisionprocessflow.runtime.AbstractMapping;
import com.zalmeto.eda.component.decisionprocessflow.runtime.AbstractProcess;
import com.zalmeto.eda.component.decisionprocessflow.runtime.AbstractSegmentedProcess;
import com.zalmeto.eda.framework.runtime.common.trace.TraceHelper;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.ExecutionException;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;

import java.util.List;
import java.util.Optional;

public class ComponentTreeFP extends AbstractProcess implements IMonitorableProcess {

    /**
     * Serial Version ID
     */
    private static final long serialVersionUID = 1L;

    private AbstractSegmentedProcess segmentedProcess;

    /**
     * Resolved once at class load by looking up a key through TraceHelper.
     */
    private static final String TRACETYPE = TraceHelper.getTraceString("CT_TRACE_TYPE");

    private List<IRuntimeCharacteristic> monitoredChars;
    private ISMValue uuid;
    private boolean isMonitored;
    private String componentName;

    /**
     * Values are copied from the builder without checks, so a segmented process left unset fails
     * only later, when executeProcess dereferences it.
     */
    ComponentTreeFP(ComponentTreeFPBuilder builder) {
        super(builder.getName());
        this.segmentedProcess = builder.getSegmentedProcess();

        this.uuid = builder.getProcessUuid();
        this.monitoredChars = builder.getMonitoredChars();
        this.isMonitored = builder.isMonitored();
        this.componentName = builder.getComponentName();
    }

    public static ComponentTreeFPBuilder builder() {
        return new ComponentTreeFPBuilder();
    }

    /**
     * Execution takes two steps in one call. If the segmented process returns P, P runs here and
     * P's result is returned. If it returns null, nothing more runs and null is returned.
     */
    @Override
    public IProcess executeProcess(ITransactionState state, boolean includeTrace) throws ExecutionException {
        IProcess process = segmentedProcess.execute(state, includeTrace);

        if (process != null) {
            return process.execute(state, includeTrace);
        }

        return null;
    }

    @Override
    public String getTraceObjectType() {
        return TRACETYPE;
    }

    @Override
    public AbstractMapping getMapping() {
        return null;
    }

    public ISMValue getUuid() {
        return uuid;
    }

    /**
     * A missing uuid yields a null ProcessId rather than an exception; otherwise the id is made
     * from the uuid's string form.
     */
    @Override
    public ProcessId getProcessId() {
        return Optional.ofNullable(uuid)
                .map(uuid -> ProcessId.create(uuid.getValueAsString()))
                .orElse(null);
    }

    /**
     * Builds a new MonitoredCharacteristics object on every call, named by componentName, with the
     * stored list added.
     */
    @Override
    public MonitoredCharacteristics getMonitoredCharacteristics() {
        return MonitoredCharacteristics.create(componentName)
                .add(monitoredChars);
    }

    @Override
    public boolean isMonitored() {
        return isMonitored;
    }

    @Override
    public String getComponentType() {
        return TRACETYPE;
    }

    @Override
    public String getMonitoredComponentName() {
        return componentName;
    }
}
