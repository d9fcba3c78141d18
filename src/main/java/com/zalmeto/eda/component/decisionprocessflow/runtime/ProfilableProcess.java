/*
 * Wraps another process so that each run is timed by the profiler and, when the process is
 * monitored, has its inputs and outputs recorded. execute starts the profiler, takes either the
 * plain path or the data-capture path, and returns whatever next process the wrapped process
 * returns. The flow therefore continues as if the process were not wrapped. Calls for the name,
 * the SM name and the mapping are passed straight to the wrapped process.
 */
package com.zalmeto.eda.component.decisionprocessflow.runtime;

import com.zalmeto.eda.component.decisionagent.monitoring.ChildProcessDataObservationDataHandler;
import com.zalmeto.eda.component.decisionagent.monitoring.IMonitorableProcess;
import com.zalmeto.eda.component.decisionagent.monitoring.MonitoredCharacteristics;
import com.zalmeto.eda.component.decisionagent.monitoring.ProcessId;
import com.zalmeto.eda.framework.runtime.common.profiler.Profiler;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.ExecutionException;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;

import java.io.Serializable;

/**
 * Wraps an IProcess for use by the performance profiler
 */
public class ProfilableProcess implements IProcess, Serializable {

    private static final long serialVersionUID = 1L;

    private IProcess process;

    public ProfilableProcess(IProcess process) {
        this.process = process;
    }

    public IProcess execute(ITransactionState state, boolean trace) throws ExecutionException {
        Thread currentThread = state.getCurrentThread();

        // With no current thread nothing is profiled; the same check guards the stop in finally,
        // so the profiler is stopped even if the run throws.
        if (currentThread != null) {
            Profiler.start(currentThread, process.getName(), false);
        }

        try {
            return executeProcess(state, trace);
        } finally {
            if (currentThread != null) {
                Profiler.stop(currentThread, false);
            }
        }
    }

    private IProcess executeProcess(ITransactionState state, boolean trace) throws ExecutionException {
        IProcess next;
        // Data capture needs three things: process capture enabled on the state, a monitorable
        // wrapped process, and an entry for its process id in the state's monitored
        // characteristics map. If any is missing, the process runs plainly.
        if(state.isDataCaptureProcessesEnabled() && process instanceof IMonitorableProcess){
            ProcessId processId = ((IMonitorableProcess)process).getProcessId();
            String componentType = ((IMonitorableProcess)process).getComponentType();
            MonitoredCharacteristics monitoredCharacteristics = state.getMonitoredCharacteristicsMap().get(processId);
            if(monitoredCharacteristics != null){
                next = executeWithDataCapture(state, trace, processId, monitoredCharacteristics, componentType);
            } else {
                next = process.execute(state, trace);
            }
        } else {
            next = process.execute(state, trace);
        }
        return next;
    }

    private IProcess executeWithDataCapture(ITransactionState state, boolean trace, ProcessId processId,
            MonitoredCharacteristics monitoredCharacteristics, String componentType) throws ExecutionException {
        ChildProcessDataObservationDataHandler processMonitoringDataHandler = new ChildProcessDataObservationDataHandler(processId, monitoredCharacteristics, componentType);
        // Inputs are recorded before the run and outputs after it; if the wrapped run throws, no
        // output data is added.
        processMonitoringDataHandler.addInputMonitoringData(state);
        IProcess next = process.execute(state, trace);
        processMonitoringDataHandler.addOutputMonitoringData(state);
        return next;
    }

    public String getName() {
        return process.getName();
    }

    public ISMValue getSMName() {
        return process.getSMName();
    }

    public AbstractMapping getMapping() {
        return process.getMapping();
    }

    /**
     * Returns the process wrapped by this ProfilableProcess
     *
     * @return the process wrapped by this ProfilableProcess
     */
    public final IProcess getDelegateProcess() {
        return process;
    }
}
