/*
 * Runs a RuntimeValueSetting as one step in a process flow, and takes its name and token name from
 * that setting. executeProcess writes a start trace, runs the setting without monitoring data, and
 * then writes an end trace. A RuntimeValueSettingException is logged and then turned into an
 * ExecutionException with code EX0002. Serialization writes a version int before the default
 * fields.
 */
package com.zalmeto.eda.component.valuesetting.runtime;

import com.zalmeto.eda.component.decisionagent.monitoring.IMonitorableProcess;
import com.zalmeto.eda.component.decisionprocessflow.runtime.SimpleProcess;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.trace.Trace;
import com.zalmeto.eda.framework.runtime.common.trace.TraceHelper;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.ExecutionException;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;

@Deprecated
public class RuntimeValueSettingFP extends SimpleProcess implements Serializable, IMonitorableProcess {
	private static final long serialVersionUID = 1L;
	/**
	 * Holds all the pair-by-pair work; this step adds only tracing and error translation around
	 * it.
	 */
	private RuntimeValueSetting runtimeValueSetting = null;
    /**
     * A string representing the trace type to be placed in the trace output
     */
    private static final String TRACETYPE = TraceHelper
    .getTraceString("VALUESETTINGFP_TRACE_OBJECT_TYPE");

	/**
	 * Constructor for the value setting process
	 */
    public RuntimeValueSettingFP(IProcess next, RuntimeValueSetting vs)
	{
		super(next);
        this.runtimeValueSetting = vs;
	}
	
	protected void executeProcess(ITransactionState state, boolean trace) throws ExecutionException
	{
		if ( trace )
		{
			Trace.instance().logStandardTrace(true, this.getName(), RuntimeValueSettingFP.TRACETYPE);
		}
		
		//Execute.
		try {
			// Passing null monitoring data makes execute skip recording characteristic source
			// values for this step.
			runtimeValueSetting.execute(state, null, trace);
		} catch (RuntimeValueSettingException vse) {
			AExceptionManager.instance().logError(vse);
			// The caught exception is logged but not attached; the new exception carries only a
			// fixed label and this step's name as its parameters.
			throw new ExecutionException("EX0002", Arrays.asList(new String[]{"Value Setting Process",this.getName()}));
		}

		// This end trace is reached only on success, so a failed run logs a start trace with no
		// matching end trace.
		if ( trace )
		{
			Trace.instance().logStandardTrace(false, this.getName(), RuntimeValueSettingFP.TRACETYPE);
		}
	}
	
	public String getName()
	{
		return runtimeValueSetting.getName();
	}
	
    public ISMValue getSMName()
    {
    	return runtimeValueSetting.getSMName();
    }
    
	private void readObject(ObjectInputStream ins)
	throws IOException, ClassNotFoundException
	{
	    // Must match writeObject, which writes the version int before the default fields.
	    ins.readInt(); // version
	    ins.defaultReadObject();
	}
	private void writeObject(ObjectOutputStream  outs)
	throws IOException
	{
	    outs.writeInt(0); // version
	    outs.defaultWriteObject();
	}
}
