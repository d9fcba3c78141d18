/*
 * A flow step that, when executed, applies decision-setter mappings to the transaction state for
 * one fixed category and reason code. The constructor fixes both values, hands the next process to
 * SimpleProcess and derives the step's name as category and reason code joined by a slash.
 * executeProcess brackets the mapping with start and end trace records when tracing is on, and
 * turns data-layer failures into an ExecutionException. Like its neighbours, it serializes with a
 * leading int version.
 */
package com.zalmeto.eda.component.policyrules.runtime;

import com.zalmeto.eda.component.decisionagent.monitoring.IMonitorableProcess;
import com.zalmeto.eda.component.decisionprocessflow.runtime.SimpleProcess;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.trace.Trace;
import com.zalmeto.eda.framework.runtime.common.trace.TraceHelper;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.ExecutionException;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

/**
 * A flow process that maps a decision category and reason code.
 */
public final class RuntimeDecisionSetterFP extends SimpleProcess implements IMonitorableProcess {
    private static final long serialVersionUID = 1L;

    private CategoryAndReasonCode categoryAndReasonCode;
    
    private DecisionSetterMappings mappings;
    
    /**
     * Resolved once per class load and used both as the type of this step's trace records and as
     * its reported component type.
     */
    private static final String TRACE_TYPE = TraceHelper.getTraceString("DS_TRACE_OBJECT_TYPE");
    
    private ISMValue name;
    
    public RuntimeDecisionSetterFP(CategoryAndReasonCode categoryAndReasonCode, DecisionSetterMappings mappings,
            IProcess next) {
        super(next);
        if (categoryAndReasonCode == null || mappings == null)
            throw new IllegalArgumentException("null parameter passed into constructor");
        
        this.categoryAndReasonCode = categoryAndReasonCode;
        this.mappings = mappings;
        // For example, category "Decline" and reason code "R12" give the name "Decline/R12". This
        // name appears in trace records and in the error arguments.
        this.name = SMValueFactory.makeCharToken(
                categoryAndReasonCode.getCategoryName().getValueAsString() + "/" + 
                categoryAndReasonCode.getReasonCode().getValueAsString());
    }

    public void executeProcess(ITransactionState state, boolean trace) throws ExecutionException {
        try {
            if (trace)
                Trace.instance().logStandardTrace(true, getName(), TRACE_TYPE);

            // This call is the whole work of the step. The end trace is written only if the
            // mapping returns normally, so a failing run leaves a start record with no matching
            // end record.
            mappings.map(state, categoryAndReasonCode);
            
            if (trace)
                Trace.instance().logStandardTrace(false, getName(), TRACE_TYPE);
        } catch (RuntimeDUException e) {
            // The error is logged before being rethrown as "EX0002", with "Policy Rule" and this
            // step's name as format arguments and the original exception kept as the cause.
            AExceptionManager.instance().logError(e);
            throw new ExecutionException("EX0002", Arrays.asList("Policy Rule", getName()), e);
        }
    }

    public String getName() {
        return name.getValueAsString();
    }

    public ISMValue getSMName() {
        return name;
    }
    
    private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
        // The version number is read but ignored for now.
        ins.readInt();
        ins.defaultReadObject();
    }

    private void writeObject(ObjectOutputStream outs) throws IOException {
        // Change this if this class must change versions
        outs.writeInt(0);
        outs.defaultWriteObject();
    }

	@Override
	public String getComponentType() {	
		return TRACE_TYPE;
	}
}
