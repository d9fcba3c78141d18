/*
 * Runs a perform process repeatedly, stopping by a loop count, by a termination segmentation, or
 * by whichever comes first. The next process is handed to SimpleProcess. Before each pass, the
 * mappings write the 1-based iteration number and a per-thread counter records it for data
 * capture. Subclasses can override repeatProcessExecution to wrap each pass. A non-loopable
 * instance runs the perform process once, with no mapping and no termination check. Segmentation
 * and data errors are logged and rethrown as ExecutionException.
 */
package com.zalmeto.eda.component.decisionprocessflow.runtime;

import com.zalmeto.eda.component.decisionagent.monitoring.IMonitorableProcess;
import com.zalmeto.eda.component.decisionagent.monitoring.MonitoredCharacteristics;
import com.zalmeto.eda.component.decisionagent.monitoring.ProcessId;
import com.zalmeto.eda.component.segmentation.RuntimeBasicOutcome;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.ExecutionException;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;
import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeOutcome;
import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeSegmentation;
import com.zalmeto.eda.framework.runtime.segmentation.RuntimeSegmentationException;

import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.UUID;

public class RepeatableProcess extends SimpleProcess implements IMonitorableProcess, Serializable {

    private static final long serialVersionUID = 1L;

    private ISMValue name;

    private IProcess process;

    /**
     * Loop cap. A value of 0 or less means no cap when a termination segmentation exists, and no
     * passes at all when it does not.
     */
    private final int maxIteration;

    private IRuntimeSegmentation terminationCriteria;

    protected RepeatableProcessMappings mappings;

    /**
     * When false, executeProcess runs the perform process exactly once and ignores the count and
     * termination settings.
     */
    private boolean isLoopable = false;

    /**
     * Static, so one counter per thread is shared by all instances. It starts at 1 and holds the
     * number of the pass last started on this thread, which getDataCaptureIterationCount reads
     * during the pass.
     */
    private static transient ThreadLocal<Integer> dataCaptureIteration = ThreadLocal.withInitial(() -> 1);
    private ProcessId processId;
    private String componentName;

    public RepeatableProcess(String name, IProcess perform, IProcess next, boolean isLoopable, int loopcount, IRuntimeSegmentation term,
            RepeatableProcessMappings mappings, String componentName) {
        super(next);
        this.name = SMValueFactory.makeCharToken(name);
        this.process = perform;
        this.maxIteration = loopcount;
        this.terminationCriteria = term;
        this.mappings = mappings;
        this.isLoopable = isLoopable;
        this.componentName = componentName;
        // Each constructed instance gets a fresh random process id.
        this.processId = ProcessId.create(UUID.randomUUID().toString());
    }

    @Override
    public ProcessId getProcessId() {
        return processId;
    }

    @Override
    public MonitoredCharacteristics getMonitoredCharacteristics() {
        return null;
    }

    @Override
    public String getMonitoredComponentName() {
        return componentName;
    }

    private void iterateBoth(ITransactionState iTransactionState, boolean iLogTrace)
            throws ExecutionException, RuntimeSegmentationException, RuntimeDUException {
        IRuntimeOutcome runtimeOutcome;
        // The check runs after each pass, so at least one pass happens. For example, with a cap of
        // 3 and a TRUE outcome after pass 2, passes 1 and 2 run and pass 3 does not.
        for (int iteration = 1; iteration <= maxIteration; iteration++) {
            mappings.map(iTransactionState, iteration);
            dataCaptureIteration.set(iteration);
            repeatProcessExecution(process, iTransactionState, iLogTrace);
            runtimeOutcome = terminationCriteria.executeSegmentation(iTransactionState, iLogTrace);

            // Any outcome other than TRUE means the loop keeps going.
            if (runtimeOutcome.equals(RuntimeBasicOutcome.TRUE)) {
                break;
            }
        }
    }

    private void iterateByLoopCount(ITransactionState iTransactionState, boolean iLogTrace)
            throws ExecutionException, RuntimeDUException {
        // Runs exactly maxIteration passes, so 3 gives passes 1, 2 and 3; a cap of 0 or less runs
        // none.
        for (int iteration = 1; iteration <= maxIteration; iteration++) {
            mappings.map(iTransactionState, iteration);
            dataCaptureIteration.set(iteration);
            repeatProcessExecution(process, iTransactionState, iLogTrace);
        }
    }

    private void iterateByTerminationCriteria(ITransactionState iTransactionState, boolean iLogTrace)
            throws ExecutionException, RuntimeSegmentationException, RuntimeDUException {

        IRuntimeOutcome runtimeOutcome;
        int iteration = 1;

        // There is no cap here: the loop ends only when the segmentation returns TRUE, or when a
        // pass or the segmentation throws.
        while (true) {
            mappings.map(iTransactionState, iteration);
            dataCaptureIteration.set(iteration);
            repeatProcessExecution(process, iTransactionState, iLogTrace);
            runtimeOutcome = terminationCriteria.executeSegmentation(iTransactionState, iLogTrace);

            if (runtimeOutcome.equals(RuntimeBasicOutcome.TRUE)) {
                break;
            }
            iteration++;
        }

    }

    @Override
    protected void executeProcess(ITransactionState iTransactionState, boolean logTrace) throws ExecutionException {

        if (isLoopable) {
            try {
                // A positive cap with a segmentation uses both limits; a segmentation alone loops
                // until TRUE; with no segmentation the cap alone decides.
                if (maxIteration > 0 && terminationCriteria != null) {
                    iterateBoth(iTransactionState, logTrace);
                }
                else if (terminationCriteria != null) {
                    iterateByTerminationCriteria(iTransactionState, logTrace);
                }
                else {
                    iterateByLoopCount(iTransactionState, logTrace);
                }

            } catch (RuntimeSegmentationException exception) {
                AExceptionManager.instance().logError(exception);
                throw new ExecutionException("EX0002", Arrays.asList(new String[]{"Repeat Flow", getName()}));
            } catch (RuntimeDUException dux) {
                // Data errors are logged and reported as EX0004 carrying only the process name.
                AExceptionManager.instance().logError(dux);
                throw new ExecutionException("EX0004", Arrays.asList(new String[]{getName()}));
            }
        }
        else {
            // A non-loopable process neither sets the iteration mapping nor updates the per-thread
            // counter.
            repeatProcessExecution(process, iTransactionState, logTrace);
        }
    }

    /**
     * Called once per pass; this version executes the process and discards the next process it
     * returns.
     */
    protected void repeatProcessExecution(IProcess process, ITransactionState iTransactionState, boolean logTrace) throws ExecutionException {
        process.execute(iTransactionState, logTrace);
    }

    public String getName() {
        return name.getValueAsString();
    }

    public ISMValue getSMName() {
        return name;
    }

    public int getMaxIteration() {
        return maxIteration;
    }

    public IRuntimeSegmentation getTerminationCriteria() {
        return terminationCriteria;
    }

    public boolean isLoopable() {
        return isLoopable;
    }

    /**
     * Writes an int 0 before the default fields; readObject reads and discards it, so the two must
     * change together.
     */
    private void writeObject(java.io.ObjectOutputStream outs) throws IOException {
        outs.writeInt(0);
        outs.defaultWriteObject();
    }

    /**
     * Returns the pass number last set on this thread by a loop, or 1 if no loop has run on it
     * yet.
     */
    protected final int getDataCaptureIterationCount(){
        return dataCaptureIteration.get();
    }

    private void readObject(java.io.ObjectInputStream ins) throws IOException,
            ClassNotFoundException {
        @SuppressWarnings("unused")
        int v = ins.readInt();
        ins.defaultReadObject();
    }
}
