package com.zalmeto.eda.component.businessobjective.runtime;

import com.zalmeto.eda.component.decisionagent.IRuntimeBusinessObjective;
import com.zalmeto.eda.component.decisionprocessflow.runtime.AbstractMapping;
import com.zalmeto.eda.framework.runtime.common.trace.Trace;
import com.zalmeto.eda.framework.runtime.common.trace.TraceHelper;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.ExecutionException;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * This class is intended for embedding within a process. However, it contains a reference 
 * to a business objective
 * process which defines the businessObjective.
 */
public class RuntimeBusinessObjective implements IRuntimeBusinessObjective, Serializable {
	
	private static final long serialVersionUID = 1L;
	private String name = null;
	private IProcess businessObjectiveFlow;
	private static final String TRACE_TYPE = TraceHelper.getTraceString("CP_TRACE_OBJECT_TYPE");
	
		public RuntimeBusinessObjective(String name, IProcess businessObjectiveFlow){
			this.name=name;
			this.businessObjectiveFlow=businessObjectiveFlow;
			
		}

	/**
	 * Executes the process associated with this process type
	 * @param state the transaction state
	 * @param trace whether to log trace output
	 * @return null
	 */
    @Override
	public IProcess execute(ITransactionState state, boolean trace) throws ExecutionException {
        if(trace) {
     			// The start and end trace lines bracket the nested flow. If state.execute throws,
     			// the closing line is never written.
     			Trace.instance().logStandardTrace(true, businessObjectiveFlow.getName(), TRACE_TYPE);
        }
        state.execute(businessObjectiveFlow, trace);
        if(trace) {         
			Trace.instance().logStandardTrace(false, businessObjectiveFlow.getName(), TRACE_TYPE);
        }
        // No next process is returned. The nested flow runs entirely within this call.
        return null;
    }
	
	/**
	 * Textual representation of the business objective
	 * @return the name
	 */
    @Override
	public String toString(){ return this.name;}

	
	private void writeObject(ObjectOutputStream out) throws IOException{	
		// Leading int marker that readObject consumes before the default fields. Both sides must
		// stay in step.
		out.writeInt(0);
		out.defaultWriteObject();
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException{
		in.readInt();
		in.defaultReadObject();
	}
	

	@Override
	public String getName() {
		// Returns a fixed marker, not the name field. The constructor's name is exposed only
		// through toString.
		return "{{{BusinessObjective}}}";
	}

	@Override
	public ISMValue getSMName() {
		return SMValueFactory.makeToken("{{{BusinessObjective}}}");
	}

	@Override
	public AbstractMapping getMapping() {
		return null;
	}
}
