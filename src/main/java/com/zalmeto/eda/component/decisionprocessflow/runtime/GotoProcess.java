/*
 * Picks the next process in a flow by running a segmentation and using the outcome's index into a
 * fixed array of processes. Before returning the chosen process, it hands the outcome and that
 * process to GotoProcessMappings. The mappings copy the outcome name, the outcome id and the next
 * process name into characteristics. Segmentation and data errors are logged and rethrown as one
 * ExecutionException that names this process.
 */
package com.zalmeto.eda.component.decisionprocessflow.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.trace.IFormatString;
import com.zalmeto.eda.framework.runtime.common.trace.Trace;
import com.zalmeto.eda.framework.runtime.common.trace.TraceHelper;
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

public class GotoProcess implements IProcess, Serializable {

    private static final long serialVersionUID = 1L;

    private IRuntimeSegmentation segmentation;

    /**
     * Indexed by outcome index. An entry may be null, which the mappings record as the end-of-flow
     * name.
     */
    private IProcess[] processes;

    private GotoProcessMappings mappings;

    /**
     * Held as a char token built once in the constructor; getName reads its string value.
     */
    private ISMValue name;

    private static final String TRACETYPE = TraceHelper.getTraceString("GOTO_TRACE_TYPE");

    public GotoProcess(IRuntimeSegmentation segmentation, IProcess[] processes, String name, GotoProcessMappings mappings) {
        this.segmentation = segmentation;
        this.processes = processes;
        this.name = SMValueFactory.makeCharToken(name);
        this.mappings = mappings;
    }

    public IProcess execute(ITransactionState state, boolean logTrace) throws ExecutionException {
        try {
            if (logTrace) {
                Trace.instance().logStandardTrace(true, getName(), TRACETYPE);
            }

            IRuntimeOutcome outcome = segmentation.executeSegmentation(state, logTrace);

            // The outcome index selects the array slot, so index 1 picks processes[1]; the array
            // needs a slot for every index the segmentation can return.
            IProcess next = processes[outcome.getOutcomeIndex()];

            // Mappings run after the choice, so the next process name they write matches the
            // process returned.
            mappings.map(state, outcome, next);

            // The outcome trace and the closing trace are logged only on success; an exception
            // skips both.
            if (logTrace) {
                IFormatString fs = TraceHelper.instance().getFormatString("SegmentationTrace");
                fs.setValue("Outcome", outcome.getName());
                Trace.instance().logTrace(fs.getString());

                Trace.instance().logStandardTrace(false, getName(), TRACETYPE);
            }
            return next;
        } catch (RuntimeSegmentationException e) {
            AExceptionManager.instance().logError(e);
            throw new ExecutionException("EX0002", Arrays.asList(new String[]{"Goto Process", getName()}));
        } catch (RuntimeDUException e) {
            AExceptionManager.instance().logError(e);
            throw new ExecutionException("EX0002", Arrays.asList(new String[]{"Goto Process", getName()}));
        }
    }

    public String getName() {
        return name.getValueAsString();
    }

    public ISMValue getSMName() {
        return name;
    }

    public AbstractMapping getMapping() {
        return mappings;
    }

    /**
     * Uses the same leading int 0 as the other flow processes; readObject discards it before
     * reading the default fields.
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
