package com.zalmeto.eda.component.decisionprocessflow.runtime;

import com.zalmeto.eda.framework.runtime.common.trace.Trace;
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
 * Base for runnable processes. It brackets each run with enter and exit trace entries and stores
 * the name as an ISMValue built once in the constructor.
 */
public abstract class AbstractProcess implements IProcess, Serializable
{
    private static final long serialVersionUID = 1L;
    
    private ISMValue name;
    
    public AbstractProcess(String name) {
        this.name = SMValueFactory.makeCharToken(name);
    }
    
    /**
     * When tracing, the exit entry is written only if executeProcess returns normally. An
     * ExecutionException propagates without it.
     */
    public IProcess execute(ITransactionState runtimeState, ISegmentedProcessMonitoringData monitoringData, boolean bTrace) throws ExecutionException {
        if( bTrace ) {
            Trace.instance().logStandardTrace(true, getName(), getTraceObjectType());
        }
        IProcess nextProcess = executeProcess(runtimeState, monitoringData, bTrace);
        if( bTrace ) {
            Trace.instance().logStandardTrace(false, getName(), getTraceObjectType());
        }
        return nextProcess;
    }

    @Override
    public IProcess execute(ITransactionState runtimeState, boolean bTrace) throws ExecutionException {
        // Callers without monitoring data reach the three-argument path with null, so overrides
        // must accept a null monitoringData.
        return execute(runtimeState,null,bTrace);
    }
    
    /**
     * Execute the process and return a pointer to the next process.
     * @param runtimeState runtime state.
     * @param bTrace true if tracing should be performed false if nto.
     * @return pointer to the next process to execute.
     */
    protected abstract IProcess executeProcess(ITransactionState runtimeState, boolean bTrace) throws ExecutionException;
    
    
    /**
     * Execute the process and return a pointer to the next process.
     * @param runtimeState runtime state.
     * @param bTrace true if tracing should be performed false if nto.
     * @return pointer to the next process to execute.
     */
    protected IProcess executeProcess(ITransactionState runtimeState, ISegmentedProcessMonitoringData monitoringData, boolean bTrace) throws ExecutionException {
        // The default ignores monitoringData. A subclass whose two-argument form calls this one
        // must also override this one, or the two recurse without end.
        return executeProcess(runtimeState, bTrace);
    }
    
    /**
     * @see #execute(com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState, boolean) 
     * @return the traceable object type.
     */
    protected abstract String getTraceObjectType();
    
    /**
     * Converted from the stored token on every call.
     */
    public String getName() {
        return name.getValueAsString();
    }
    
    public ISMValue getSMName() {
        return name;
    }
    
    /**
     * Writes a leading int marker before the default fields. readObject must consume exactly one
     * int first, or the field data is read out of step.
     */
    private void writeObject(ObjectOutputStream outs) throws IOException {
        outs.writeInt(0);
        outs.defaultWriteObject();
    }
    
    private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
        // Discards the marker written by writeObject. Its value is not checked.
        ins.readInt();
        ins.defaultReadObject();
    }
}
