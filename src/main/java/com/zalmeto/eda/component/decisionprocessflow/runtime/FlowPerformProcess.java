/*
 * Runs a repeatable perform step with a trace and a profiler timing around the whole loop. When
 * process data capture is on, it also records each pass as a parent component for monitoring.
 * RepeatableProcess drives the passes and calls repeatProcessExecution once per pass. This class
 * adds the outer trace and profiler calls in executeProcess, and the push and pop of the
 * monitoring record in each pass. The iteration number used for monitoring is the per-thread value
 * that RepeatableProcess sets just before each pass.
 */
package com.zalmeto.eda.component.decisionprocessflow.runtime;

import com.zalmeto.eda.component.decisionagent.monitoring.ParentProcessDataObservationDataHandler;
import com.zalmeto.eda.framework.runtime.common.profiler.Profiler;
import com.zalmeto.eda.framework.runtime.common.trace.Trace;
import com.zalmeto.eda.framework.runtime.common.trace.TraceHelper;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.ExecutionException;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;
import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeSegmentation;

import java.io.IOException;
import java.io.Serializable;

public class FlowPerformProcess extends RepeatableProcess implements Serializable {

    private static final long serialVersionUID = 1L;
    private static final String TRACETYPE = TraceHelper.getTraceString("PERFORM_TRACE_TYPE");

    /**
     * Always builds a loopable process; use the other constructor for a perform step that runs
     * once without iteration.
     */
    public FlowPerformProcess(String name, IProcess perform, IProcess next, int loopcount,
            IRuntimeSegmentation term, FlowPerformProcessMappings mappings, String componentName) {
        super(name, perform, next, true, loopcount, term, mappings, componentName);
    }

    public FlowPerformProcess(String name, IProcess perform, IProcess next, boolean isLoopable, int loopcount,
            IRuntimeSegmentation term, FlowPerformProcessMappings mappings, String componentName) {
        super(name, perform, next, isLoopable, loopcount, term, mappings, componentName);
    }

    @Override
    protected void executeProcess(ITransactionState state, boolean logTrace) throws ExecutionException {
        if (logTrace) {
            Trace.instance().logStandardTrace(true, getName(), TRACETYPE);
        }
        Thread currentThread = state.getCurrentThread();

        // Profiling is skipped when the state has no current thread, and the same null check
        // guards the stop, so start and stop stay paired.
        if (currentThread != null) {
            Profiler.start(currentThread, getName(), true);
        }
        try {
            super.executeProcess(state, logTrace);
        } finally {
            // Stopping in finally keeps the profiler balanced even when a pass throws.
            if (currentThread != null) {
                Profiler.stop(currentThread, true);
            }
        }
        // Reached only when the loop finishes without an exception, so a failed run leaves an
        // opening trace with no closing one.
        if (logTrace) {
            Trace.instance().logStandardTrace(false, getName(), TRACETYPE);
        }
    }

    @Override
    protected void repeatProcessExecution(IProcess process, ITransactionState iTransactionState, boolean logTrace) throws ExecutionException {
        // Both the general data-capture switch and the process-capture switch must be on;
        // otherwise the pass runs directly through the transaction state.
        if(iTransactionState.isDataCaptureEnabled() && iTransactionState.isDataCaptureProcessesEnabled()) {
            executeRepeatProcessWithDataCapture(process, iTransactionState, logTrace);
        } else {
            iTransactionState.execute(process, logTrace);
        }
    }

    private void executeRepeatProcessWithDataCapture(IProcess process, ITransactionState iTransactionState, boolean logTrace) throws ExecutionException {
        // A new handler is built for each pass with the iteration number set for this thread, for
        // example 3 on the third pass.
        ParentProcessDataObservationDataHandler processMonitoringDataHandler = new ParentProcessDataObservationDataHandler(
                getProcessId(), getDataCaptureIterationCount(), getMonitoredComponentName(),
                "Decision Process Flow");
        processMonitoringDataHandler.pushParentComponent(iTransactionState);
        try {
            iTransactionState.execute(process, logTrace);
        } finally {
            // Popping in finally keeps the parent-component record matched to the push even when
            // the pass throws.
            processMonitoringDataHandler.popParentComponent(iTransactionState);
        }
    }

    /**
     * The serialized form starts with an int 0 before the default fields; readObject reads and
     * discards it, so the two must change together.
     */
    private void writeObject(java.io.ObjectOutputStream outs) throws IOException {
        outs.writeInt(0);
        outs.defaultWriteObject();
    }

    private void readObject(java.io.ObjectInputStream ins) throws IOException,
            ClassNotFoundException {
        @SuppressWarnings("unused")
        int v = ins.readInt();
        ins.defaultReadObject();
    }
}
