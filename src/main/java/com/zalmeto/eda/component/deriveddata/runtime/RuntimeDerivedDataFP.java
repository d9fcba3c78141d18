/*
 * Runs one derived data expression as a step in a process flow, then copies the result's id and
 * name into the mapped characteristics. When monitoring is on, it reads each monitored
 * characteristic from the transaction state after execution and attaches the captured values,
 * keyed by the process UUID, to that state. Instances are assembled through
 * RuntimeDerivedDataFPBuilder, whose package-private getters feed the constructor, and
 * serialization writes a version marker so that version 0 data can be adjusted on read.
 */
package com.zalmeto.eda.component.deriveddata.runtime;

import com.zalmeto.eda.component.decisionagent.monitoring.IMonitorableProcess;
import com.zalmeto.eda.component.decisionagent.monitoring.MonitoredCharacteristics;
import com.zalmeto.eda.component.decisionagent.monitoring.ProcessId;
import com.zalmeto.eda.component.decisionprocessflow.runtime.SimpleProcess;
import com.zalmeto.eda.component.deriveddata.runtime.monitoring.DerivedDataMonitoringData;
import com.zalmeto.eda.component.script.runtime.RuntimeScriptException;
import com.zalmeto.eda.component.utils.MonitoringUtil;
import com.zalmeto.eda.framework.runtime.common.INamed;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.trace.TraceHelper;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.ExecutionException;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

/**
 *
 * DerivedData FlowProcess implementation.
 *
 */
public class RuntimeDerivedDataFP extends SimpleProcess implements IMonitorableProcess {

    private static final long serialVersionUID = 1L;
    /**
     * Orders characteristics by their names; used only to bring monitoring lists from version 0
     * streams into name order.
     */
    private static final Comparator<IRuntimeCharacteristic> CHARC_NAMES_COMPARATOR = Comparator.comparing(INamed::getName);

    private final RuntimeDerivedData derivedData;
    private final DerivedDataMappings mappings;
    private ISMValue uuid;
    private List<IRuntimeCharacteristic> monitoredChars;
    private boolean monitored;
    private String componentName;

    /**
     * Package-private, so callers go through builder(); the next process is passed to
     * SimpleProcess, and every other field is taken from the builder as set, including null for
     * anything never set.
     */
    RuntimeDerivedDataFP(final RuntimeDerivedDataFPBuilder builder) {
        super(builder.getNext());
        this.derivedData = builder.getDerivedData();
        this.mappings = builder.getMappings();
        this.uuid = builder.getProcessUuid();
        this.monitoredChars = builder.getMonitoredChars();
        this.monitored = builder.isMonitored();
        this.componentName = builder.getComponentName();
    }

    public static RuntimeDerivedDataFPBuilder builder() {
        return new RuntimeDerivedDataFPBuilder();
    }

    @Override
    public void executeProcess(final ITransactionState state, boolean trace) throws ExecutionException {
        try {
            // Monitoring data is captured only after execute has run the script and applied the
            // mappings, so it reflects the values this step produced.
            this.derivedData.execute(state, mappings, trace);
            if (monitored) {
                updateTransactionState(state, captureMonitoringData(state));
            }
        } catch (RuntimeScriptException | RuntimeDUException e) {
            // Script and mapping failures are logged and rethrown as ExecutionException, carrying
            // the component kind and this step's name as message arguments, with the original
            // exception as cause.
            AExceptionManager.instance().logError(e.getEnglishMessage(), e);
            throw new ExecutionException("EX0002", Arrays.asList("Derived Data", this.getName()), e);
        }
    }

    @Override
    public String getName() {
        return derivedData.getName();
    }

    @Override
    public ISMValue getSMName() {
        return derivedData.getSMName();
    }

    private void writeObject(final ObjectOutputStream outs) throws IOException {
            // Writes version 1; readObject uses this marker to tell current streams from version 0
            // ones.
            outs.writeInt(1);
            outs.defaultWriteObject();
    }

    private void readObject(final ObjectInputStream ins) throws IOException, ClassNotFoundException {
        // The version must be read before defaultReadObject, matching the order used by
        // writeObject.
        int version = ins.readInt();
        ins.defaultReadObject();
        // Version 0 data: order the monitored characteristics by name
        if (version == 0 && monitoredChars != null) {
            monitoredChars.sort(CHARC_NAMES_COMPARATOR);
        }
    }

    private void updateTransactionState(final ITransactionState state, final DerivedDataMonitoringData monitoringData) {
        try {
            // Null data or a null state is skipped; an IOException from adding the data is logged
            // and not rethrown, so execution carries on.
            if (monitoringData != null && state != null) {
                state.addMonitoringData(monitoringData);
            }
        } catch (final IOException e) {
            AExceptionManager.instance().logError(e);
        }
    }

    private DerivedDataMonitoringData captureMonitoringData(ITransactionState state) throws RuntimeDUException {
        DerivedDataMonitoringData monitoringData = new DerivedDataMonitoringData();
        // One list of value strings is added per monitored characteristic, in list order, so the
        // result values line up with monitoredChars by position.
        for (IRuntimeCharacteristic runtimeChar : monitoredChars) {
            List<String> values = MonitoringUtil.captureCharMonitoringData(runtimeChar, state);
            monitoringData.addResultValue(values);
        }
        monitoringData.setMonitoringId(uuid.getValueAsString());
        return monitoringData;
    }

    @Override
    public ProcessId getProcessId() {
        // Returns null when no UUID was set; otherwise wraps the UUID's string form.
        return Optional.ofNullable(uuid)
                .map(ismValue -> ProcessId.create(ismValue.getValueAsString()))
                .orElse(null);
    }

    @Override
    public MonitoredCharacteristics getMonitoredCharacteristics() {
        return MonitoredCharacteristics.create(componentName).add(monitoredChars);
    }

    @Override
    public boolean isMonitored() {
        return monitored;
    }

    @Override
    public String getComponentType() {
        return TraceHelper.getTraceString("DD_TRACE_TYPE");
    }

    @Override
    public String getMonitoredComponentName() {
        return componentName;
    }
}
