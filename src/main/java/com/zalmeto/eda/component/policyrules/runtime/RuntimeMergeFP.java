package com.zalmeto.eda.component.policyrules.runtime;

import com.zalmeto.eda.component.decisionprocessflow.runtime.SimpleProcess;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.ExecutionException;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

/**
 * 
 * @about 
 * Process flow step that executes a RuntimeMerge
 */
public final class RuntimeMergeFP extends SimpleProcess
{
	/**
	 * @about
	 * Serial version UID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * @about
	 * Merge
	 */
	private RuntimeMerge merge;

	/**
	 * @about
	 * PolicyRuleSetMappings 
	 */
	private PolicyRuleSetMappings mappings;	
	/**
	 * @about 
	 * Constructor
	 *
	 */
	public RuntimeMergeFP(RuntimeMerge merge, PolicyRuleSetMappings mappings, IProcess next) {
		super(next);
		// merge is not checked for null, and getName and getSMName both delegate to it.
		this.merge = merge;
		this.mappings = mappings;
	}

	/**
	 * 
	 * @about
	 * executeProcess method. Executes the merge.
	 * 
	 * @param state ITransactionState 
	 * @param trace boolean 
	 * 
	 * @exception ExecutionException if an error occurs executing the merge
	 */
	@Override
	public void executeProcess(ITransactionState state, boolean trace) throws ExecutionException {
		try {
			// This always runs the merge's execute, never executeUsingSetValues.
			merge.execute(state,mappings,trace);
		} 
		catch (RuntimePolicyRulesException e) 
		{
			// Log this exception
			AExceptionManager.instance().logError(e);
			// Wrap it in an ExecutionException and throw it
			throw new ExecutionException("EX0002",Arrays.asList(new String[]{ "Merge", getName()}), e);
		} catch (RuntimeDUException e)
		{
			// Log this exception
			AExceptionManager.instance().logError(e);
			// Wrap it in an ExecutionException and throw it
			throw new ExecutionException("EX0002",Arrays.asList(new String[]{ "Merge", getName()}), e);
		}
	}

	/**
	 * @about
	 * Returns the name of the merge.
	 * 
	 * @return name of the process
	 */
	@Override
	public String getName() {
		return this.merge.getName();
	}
	
	@Override
	public ISMValue getSMName()
	{
		return this.merge.getSMName();
	}
	
	/**
	 * Custom deserialization: reads the dummy int before the default fields
	 * 
	 */
	private void readObject(ObjectInputStream ins)
	throws IOException, ClassNotFoundException {
		// The int read here pairs with the one writeObject writes first. defaultReadObject covers
		// only this class's fields, and the superclass handles its own.
		ins.readInt(); // dummy param
		ins.defaultReadObject();
	}

	/**
	 * Custom serialization: writes a dummy int before the default fields
	 * 
	 */
	private void writeObject(ObjectOutputStream outs) throws IOException 
	{
		outs.writeInt(0);
		outs.defaultWriteObject();
	}
}
