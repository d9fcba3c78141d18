package com.zalmeto.eda.component.smt.runtime;

import com.zalmeto.eda.component.decisionprocessflow.runtime.AbstractSegmentedProcessMappings;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeSegmentation;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class SegmentationTreeFPBuilder.
 *
 */
public class SegmentationTreeFPBuilder {

    /**
     * Mutable builder for SegmentationTreeFP. Every field is optional: unset references stay null,
     * isMonitored stays false, and build() passes them on unchecked. The getters are
     * package-private so that only the process reads them.
     */
    private IRuntimeSegmentation treeSplit;
    private AbstractSegmentedProcessMappings mappings;
    private String name;
    private ISMValue processUuid;
    private IProcess[] nextProcesses;
    private List<IRuntimeCharacteristic> monitoredChars;
    private boolean isMonitored;
    private String componentName;

    /**
     * Gets the tree split.
     *
     * @return the tree split
     */
    IRuntimeSegmentation getTreeSplit() {
        return treeSplit;
    }

    /**
     * With tree split.
     *
     * @param val the value
     * @return the segmentation tree fP builder
     */
    public SegmentationTreeFPBuilder withTreeSplit(IRuntimeSegmentation val) {
        this.treeSplit = val;
        return this;
    }

    /**
     * Gets the mappings.
     *
     * @return the mappings
     */
    AbstractSegmentedProcessMappings getMappings() {
        return mappings;
    }

    /**
     * With mappings.
     *
     * @param val the value
     * @return the segmentation tree fP builder
     */
    public SegmentationTreeFPBuilder withMappings(AbstractSegmentedProcessMappings val) {
        this.mappings = val;
        return this;
    }

    /**
     * Gets the name.
     *
     * @return the name
     */
    String getName() {
        return name;
    }

    /**
     * With name.
     *
     * @param val the value
     * @return the segmentation tree fP builder
     */
    public SegmentationTreeFPBuilder withName(String val) {
        this.name = val;
        return this;
    }

    /**
     * Gets the process uuid.
     *
     * @return the process uuid
     */
    ISMValue getProcessUuid() {
        return processUuid;
    }

    /**
     * With process uuid.
     *
     * @param val the value
     * @return the segmentation tree fP builder
     */
    public SegmentationTreeFPBuilder withProcessUuid(ISMValue val) {
        // Leaving this unset makes the built process report a null ProcessId.
        this.processUuid = val;
        return this;
    }

    /**
     * Gets the next processes.
     *
     * @return the next processes
     */
    IProcess[] getNextProcesses() {
        return nextProcesses;
    }

    /**
     * With next processes.
     *
     * @param val the value
     * @return the segmentation tree fP builder
     */
    public SegmentationTreeFPBuilder withNextProcesses(IProcess[] val) {
        // The array is stored without a copy, so later changes by the caller reach every process
        // built from it.
        this.nextProcesses = val;
        return this;
    }

    /**
     * Gets the monitored chars.
     *
     * @return the monitored chars
     */
    List<IRuntimeCharacteristic> getMonitoredChars() {
        return monitoredChars;
    }

    /**
     * With monitored chars.
     *
     * @param val the value
     * @return the segmentation tree fP builder
     */
    public SegmentationTreeFPBuilder withMonitoredChars(List<IRuntimeCharacteristic> val) {
        // Copied so that later changes to the caller's list do not reach the process. A null
        // argument throws NullPointerException here.
        this.monitoredChars = new ArrayList<>(val);
        return this;
    }

    /**
     * Checks if is monitored.
     *
     * @return true, if is monitored
     */
    boolean isMonitored() {
        return isMonitored;
    }

    /**
     * With monitored.
     *
     * @param val the value
     * @return the segmentation tree fP builder
     */
    public SegmentationTreeFPBuilder withMonitored(boolean val) {
        this.isMonitored = val;
        return this;
    }

    /**
     * Gets the component name.
     *
     * @return the component name
     */
    String getComponentName() {
        return componentName;
    }

    /**
     * With component name.
     *
     * @param val the value
     * @return the segmentation tree fP builder
     */
    public SegmentationTreeFPBuilder withComponentName(String val) {
        this.componentName = val;
        return this;
    }

    /**
     * Builds the.
     *
     * @return the segmentation tree fP
     */
    public SegmentationTreeFP build() {
        // Each call creates a new process from the current field values. Repeated builds share the
        // stored list and array.
        return new SegmentationTreeFP(this);
    }

}
