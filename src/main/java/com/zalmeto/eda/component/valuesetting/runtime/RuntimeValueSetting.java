package com.zalmeto.eda.component.valuesetting.runtime;

import com.zalmeto.eda.component.valuesetter.runtime.monitoring.ValueSetterMonitoringData;
import com.zalmeto.eda.framework.runtime.common.INamed;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.trace.IFormatString;
import com.zalmeto.eda.framework.runtime.common.trace.Trace;
import com.zalmeto.eda.framework.runtime.common.trace.TraceHelper;
import com.zalmeto.eda.framework.runtime.common.values.ISMNamed;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * The RuntimeValueSetting is an executable object that can be added to a process
 * and automatically set the value in a characteristic when the process that has
 * it added to it is run
 */
public class RuntimeValueSetting implements INamed, ISMNamed, Serializable
{
	    /**
	 * Trace strings
	 */
	private static final String TRACE_VALUE = "Value";
    private static final String TRACE_DEST = "Destination";
	private static final String TRACE_FORNAT_STRING = "ValueSetting";
	private static final long serialVersionUID = 1L;
	/**
	 * Each row is a pair: [0] is the destination set in the transaction state, and [1] is the
	 * source read from it. A null source makes the row a no-op.
	 */
	private IRuntimeValueSettingObject[][] valuePair = (IRuntimeValueSettingObject[][]) null;
	private String name = null; 
	
	/**
	 * RuntimeValueSetting Constructor
	 */
	@SuppressWarnings("unused")
	private RuntimeValueSetting() {}
    /**
     * 
     * RuntimeValueSetting Constructor
     * @param toSet pairs of destination and source value setting objects
     * @param name the name of this value setting
     * 
     * @throws IllegalArgumentException thrown when toSet is null.
     *
     */
	public RuntimeValueSetting(IRuntimeValueSettingObject[][] toSet, String name)
	{
        if ( toSet == null )
        {
            throw new IllegalArgumentException ("toSet cannot be null");
        }
        // Only the outer array is copied. The row arrays stay shared with the caller, so later
        // changes to a row are seen here.
        valuePair = Arrays.copyOf(toSet, toSet.length);
		this.name = name;
	}	 
    /**
     * This method is called by the process flow object that contains this 
     * runtime value setting. This method is where the value setting will
     * actually take place.
     * @param state The transaction state to set the value in.
     * @param monitoringData monitoring data to record characteristic source values in, may be null
     * @param trace whether to write trace output
     * @throws RuntimeValueSettingException 
     */
    public void execute(ITransactionState state, ValueSetterMonitoringData monitoringData, boolean trace) throws RuntimeValueSettingException
    {
    	// Rows run in array order. An exception stops the remaining rows, but rows already set
    	// stay set in the state.
    	for (int i = 0; i < valuePair.length; i++)
    	{
    		//Execute.
    		try {
                // With no source, nothing is read, set or recorded, yet the trace below still logs
                // "(do nothing)" for the destination.
                if (valuePair[i][1] != null)
                {
                    IRuntimeValueSettingObject vso = valuePair[i][1];
    	    		ISMValue value = vso.getValue(state);
    	    		valuePair[i][0].setValue(state, value);
    	    		
    	    		if (monitoringData != null) {
    	    			// Only characteristic sources are recorded, keyed by the source's name,
    	    			// not the destination's. Static values are never added.
    	    			if (vso instanceof RuntimeVSCharacteristic) {
    	    				RuntimeVSCharacteristic vsc = (RuntimeVSCharacteristic)vso;
    	    				String ldsName = vsc.toString();
    	    				monitoringData.getLdsValueMap().put(ldsName, value.getValueAsString());
    	    			}
    	    		}
                }
 
				if (trace)
				{
	                IFormatString formatString = TraceHelper.getFormatString(TRACE_FORNAT_STRING);
	                if (valuePair[i][1] == null)
	                {
	                    formatString.setValue(TRACE_VALUE, "(do nothing)");
	                }
	                else if ( null != valuePair[i][1].getValue(state)  )
	                {
	                    formatString.setValue(TRACE_VALUE, valuePair[i][1].getValue(state).getValueAsString());
	                }
	                formatString.setValue(TRACE_DEST, valuePair[i][0].toString());
	                Trace.instance().logTrace(formatString.getString());					
				}  
			} catch (RuntimeDUException e) {
				AExceptionManager.instance().logError(e);
				List params = Arrays.asList(new String[]{valuePair[i][0].toString()});
				throw new RuntimeValueSettingException("VS0001", 
						params, e);
			} 	
    	}
    }
	
	public String getName()
	{
		return name;
	}
	
    public ISMValue getSMName()
    {
        // Wraps the name as a char token. The name is not null-checked in the constructor.
        return SMValueFactory.makeCharToken(this.name);
    }
    
    
	/**
	 * The version int written by writeObject must be read before the default fields.
	 */
	private void readObject(ObjectInputStream ins)
	throws IOException, ClassNotFoundException
	{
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
