/*
 * Fluent builder for ComponentTreeFP. Each with-method sets one field and returns this same
 * builder, so calls can be chained. build hands the builder to the package-private constructor,
 * which reads the package-private getters. No field is checked, so anything left unset stays null,
 * and the monitored flag stays false.
 */
package com.zalmeto.eda.component.ctree.runtime;

import com.zalmeto.eda.component.decisionprocessflow.runtime.AbstractSegmentedProcess;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;

import java.util.ArrayList;
import java.util.List;

public class ComponentTreeFPBuilder {

    private String name;
    private AbstractSegmentedProcess segmentedProcess;

    private List<IRuntimeCharacteristic> monitoredChars;
    private ISMValue processUuid;
    private boolean isMonitored;
    private String componentName;

    public ComponentTreeFPBuilder withName(final String val) {
        this.name = val;
        return this;
    }

    public ComponentTreeFPBuilder withSegmentedProcess(final AbstractSegmentedProcess val) {
        this.segmentedProcess = val;
        return this;
    }

    /**
     * The list is copied, so later changes to the caller's list do not reach the process. A null
     * argument throws from the ArrayList constructor.
     */
    public ComponentTreeFPBuilder withMonitoredChars(final List<IRuntimeCharacteristic> val) {
        this.monitoredChars = new ArrayList<>(val);
        return this;
    }

    public ComponentTreeFPBuilder withProcessUuid(final ISMValue val) {
        this.processUuid = val;
        return this;
    }

    /**
     * If this is never called, the process reports itself as not monitored.
     */
    public ComponentTreeFPBuilder withMonitored(final boolean val) {
        this.isMonitored = val;
        return this;
    }

    public ComponentTreeFPBuilder withComponentName(final String val) {
        this.componentName = val;
        return this;
    }

    String getName() {
        return name;
    }

    AbstractSegmentedProcess getSegmentedProcess() {
        return segmentedProcess;
    }

    List<IRuntimeCharacteristic> getMonitoredChars() {
        return monitoredChars;
    }

    ISMValue getProcessUuid() {
        return processUuid;
    }

    boolean isMonitored() {
        return isMonitored;
    }

    String getComponentName() {
        return componentName;
    }

    /**
     * Each call creates a new process. Processes built from the same builder share one
     * monitoredChars list, because the constructor stores the list without copying it.
     */
    public ComponentTreeFP build() {
        return new ComponentTreeFP(this);
    }
}
