/*
 * Placeholder process with no work of its own, whose execute returns the wrapped process. It
 * reports the fixed name "Do nothing" rather than the wrapped process's name, both as a String and
 * as an ISMValue.
 */
package com.zalmeto.eda.component.ctree.runtime;

import com.zalmeto.eda.component.decisionprocessflow.runtime.AbstractMapping;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.converters.SMCharArray;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.ExecutionException;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;

import java.io.Serializable;

public class CTreeAssignedDoNothingFP implements IProcess, Serializable {
	public static final String NAME_DO_NOTHING = "Do nothing";
	/**
	 * Built once from NAME_DO_NOTHING, so every call to getSMName returns this same shared
	 * instance.
	 */
	public static final ISMValue ISMVALUE_DO_NOTHING = new SMCharArray(NAME_DO_NOTHING);
	
	private static final long serialVersionUID = 1L;
	
	private IProcess process;
	
	/**
	 * The wrapped process is stored as given; execute never runs it.
	 */
	public CTreeAssignedDoNothingFP(IProcess process) {
		this.process = process;
	}

	@Override
	public IProcess execute(ITransactionState state, boolean trace) throws ExecutionException {	
		//Does nothing itself; hands the wrapped process on as the next one to run.
		return process;
	}

	@Override
	public String getName() {
		return NAME_DO_NOTHING;
	}

	@Override
	public ISMValue getSMName() {
		return ISMVALUE_DO_NOTHING;
	}

	@Override
	public AbstractMapping getMapping() {
		return null;
	}
}
