/*
 * Collects the parts of a RuntimeDerivedDataFP through chained with-methods and hands itself to
 * the process constructor in build(). The getters are package-private, so only code in this
 * package, such as that constructor, reads the collected values.
 */
package com.zalmeto.eda.component.deriveddata.runtime;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder for {@link RuntimeDerivedDataFP}
 */
public class RuntimeDerivedDataFPBuilder {
    private RuntimeDerivedData derivedData;
    private DerivedDataMappings mappings;
    private IProcess next;
    private ISMValue processUuid;
    private List<IRuntimeCharacteristic> monitoredChars;
    private boolean monitored;
    private String componentName;

    RuntimeDerivedData getDerivedData() {
        return derivedData;
    }

    public RuntimeDerivedDataFPBuilder withDerivedData(final RuntimeDerivedData val) {
        derivedData = val;
        return this;
    }

    DerivedDataMappings getMappings() {
        return mappings;
    }

    public RuntimeDerivedDataFPBuilder withMappings(final DerivedDataMappings val) {
        mappings = val;
        return this;
    }

    IProcess getNext() {
        return next;
    }

    public RuntimeDerivedDataFPBuilder withNext(final IProcess val) {
        next = val;
        return this;
    }

    ISMValue getProcessUuid() {
        return processUuid;
    }

    public RuntimeDerivedDataFPBuilder withProcessUuid(final ISMValue val) {
        processUuid = val;
        return this;
    }

    List<IRuntimeCharacteristic> getMonitoredChars() {
        return monitoredChars;
    }

    /**
     * Stores a copy of the list, so later changes to the caller's list do not reach the built
     * process; val must not be null, since the ArrayList copy constructor throws
     * NullPointerException on null.
     */
    public RuntimeDerivedDataFPBuilder withMonitoredChars(final List<IRuntimeCharacteristic> val) {
        monitoredChars = new ArrayList<>(val);
        return this;
    }

    boolean isMonitored() {
        return monitored;
    }

    public RuntimeDerivedDataFPBuilder withMonitored(final boolean val) {
        monitored = val;
        return this;
    }

    String getComponentName() {
        return componentName;
    }

    public RuntimeDerivedDataFPBuilder withComponentName(final String val) {
        componentName = val;
        return this;
    }

    /**
     * Each call builds a new process from the current values; fields never set stay null, or false
     * for monitored.
     */
    public RuntimeDerivedDataFP build() {
        return new RuntimeDerivedDataFP(this);
    }
}
