/*
 * Wraps a process and, once it has run, writes a fixed artifact id and name into the transaction
 * state through the mappings. The name and SM name come from the wrapped process.
 */
package com.zalmeto.eda.component.ctree.runtime;

import com.zalmeto.eda.component.decisionprocessflow.runtime.AbstractMapping;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.ExecutionException;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.io.Serializable;

public class CTreeAssignedArtifactFP implements IProcess, Serializable {
	private static final long serialVersionUID = 1L;
	
	private IProcess 						process;
	private ISMValue 						artifactId;
	private ISMValue 						artifactName;
	private ComponentTreeProcessMappings 	mappings;
	
	public CTreeAssignedArtifactFP(IProcess process, String artifactId, String artifactName, ComponentTreeProcessMappings mappings) {
		this.process = process;
		
		// Both strings are turned into char tokens once here, and the same tokens are reused on
		// every execute.
		this.artifactId = SMValueFactory.makeCharToken(artifactId);
		this.artifactName = SMValueFactory.makeCharToken(artifactName);
		
		this.mappings = mappings;
	}

	@Override
	public IProcess execute(ITransactionState state, boolean trace) throws ExecutionException {
		// The wrapped process runs first. If it throws, no mapping is written, and the next
		// process it returned is passed back only after mapping succeeds.
		IProcess p = process.execute(state, trace);
		
		try{
			mappings.map(state, artifactId, artifactName);
		}
		catch(RuntimeDUException e)
		{
			// The data-update failure is wrapped so that callers only have to handle
			// ExecutionException.
			throw new ExecutionException(e);
		}
		
		return p;
	}

	@Override
	public String getName() {
		return process.getName();
	}

	@Override
	public ISMValue getSMName() {
		return process.getSMName();
	}

	@Override
	public AbstractMapping getMapping() {
		return null;
	}
}
