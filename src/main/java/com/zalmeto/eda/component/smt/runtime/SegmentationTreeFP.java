package com.zalmeto.eda.component.smt.runtime;

import com.zalmeto.eda.component.decisionagent.monitoring.IMonitorableProcess;
import com.zalmeto.eda.component.decisionagent.monitoring.MonitoredCharacteristics;
import com.zalmeto.eda.component.decisionagent.monitoring.ProcessId;
import com.zalmeto.eda.component.decisionprocessflow.runtime.ISegmentedProcessMonitoringData;
import com.zalmeto.eda.component.treesplit.runtime.RuntimeTreeSplitFP;
import com.zalmeto.eda.framework.runtime.common.trace.TraceHelper;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.ExecutionException;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;

import java.util.List;
import java.util.Optional;

/**
 * The Class SegmentationTreeFP.
 *
 */
public class SegmentationTreeFP extends RuntimeTreeSplitFP implements IMonitorableProcess {
    /**
     * Flow process for a segmentation tree that also reports monitoring data. All state is fixed
     * from the builder when the instance is constructed.
     */
    private static final long serialVersionUID = 20140306145048L;

    private boolean isMonitored;
    private ISMValue uuid;
    private List<IRuntimeCharacteristic> monitoredChars;
    private String componentName;

    /**
     * Constructor for SegmentationTreeFP.
     *
     * @param builder the builder
     */
    SegmentationTreeFP(SegmentationTreeFPBuilder builder) {
        // Values are taken by reference. Processes built from the same builder share one monitored
        // list and one next-process array.
        super(builder.getTreeSplit(), builder.getMappings(), builder.getName(), builder.getNextProcesses());
        this.isMonitored = builder.isMonitored();
        this.uuid = builder.getProcessUuid();
        this.monitoredChars = builder.getMonitoredChars();
        this.componentName = builder.getComponentName();
    }

    /**
     * Builder.
     *
     * @return the segmentation tree fP builder
     */
    public static SegmentationTreeFPBuilder builder() {
        return new SegmentationTreeFPBuilder();
    }

    /**
     * Executes the process through the superclass without passing on the monitoring data.
     *
     * @param state the state
     * @param monitoringData the monitoring data (not passed on)
     * @param saveTrace the save trace
     * @return IProcess the process
     * @throws ExecutionException the execution exception
     */
    @Override
    protected IProcess executeProcess(ITransactionState state, ISegmentedProcessMonitoringData monitoringData,
            boolean saveTrace) throws ExecutionException {
        // The superclass always receives null monitoring data, whatever the caller passes in.
        return super.executeProcess(state, null, saveTrace);
    }

    /**
     * Gets the uuid.
     *
     * @return the uuid
     */
    public ISMValue getUuid() {
        return uuid;
    }

    /**
     * Gets the process id.
     *
     * @return the process id
     */
    @Override
    public ProcessId getProcessId() {
        // A null uuid gives a null ProcessId instead of an exception.
        return Optional.ofNullable(uuid)
                .map(ismValue -> ProcessId.create(ismValue.getValueAsString()))
                .orElse(null);
    }

    /**
     * Gets the monitored characteristics.
     *
     * @return the monitored characteristics
     */
    @Override
    public MonitoredCharacteristics getMonitoredCharacteristics() {
        // Builds a new MonitoredCharacteristics on every call from the component name and the
        // builder-supplied list.
        return MonitoredCharacteristics.create(componentName).add(monitoredChars);
    }

    /**
     * Checks if is monitored.
     *
     * @return true, if is monitored
     */
    @Override
    public boolean isMonitored() {
        return isMonitored;
    }

    /**
     * Gets the component type.
     *
     * @return the component type
     */
    @Override
    public String getComponentType() {
        // The type text comes from the trace string keyed ST_TRACE_TYPE, not from componentName.
        return TraceHelper.getTraceString("ST_TRACE_TYPE");
    }

    /**
     * Gets the monitored component name.
     *
     * @return the monitored component name
     */
    @Override
    public String getMonitoredComponentName() {
        return componentName;
    }

}
