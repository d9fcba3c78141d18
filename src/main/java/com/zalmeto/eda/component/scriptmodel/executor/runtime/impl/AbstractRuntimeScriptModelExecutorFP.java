/*
 * Runs a wrapped runtime script model executor as a step of a process flow, handing it the
 * transaction state, the trace flag and a script model adaptor. The adaptor comes from the
 * subclass's provideScriptModelAdaptor on first use and is then kept for later runs. A
 * StratmanException from the component is logged and rethrown as an ExecutionException with code
 * "EX0002". The name reported by getName and getSMName is the given process name, which defaults
 * to the component's own name.
 */
package com.zalmeto.eda.component.scriptmodel.executor.runtime.impl;

import com.zalmeto.eda.component.decisionprocessflow.runtime.SimpleProcess;
import com.zalmeto.eda.component.r.interfaces.IRAdaptor;
import com.zalmeto.eda.component.scriptmodel.executor.runtime.interfaces.IRuntimeScriptModelExecutor;
import com.zalmeto.eda.component.scriptmodel.executor.runtime.interfaces.IRuntimeScriptModelExecutorFP;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanException;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.ExecutionException;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;

import java.util.Arrays;

public abstract class AbstractRuntimeScriptModelExecutorFP extends SimpleProcess implements
		IRuntimeScriptModelExecutorFP {
	private static final long serialVersionUID = 20140724163000001L;
	
	private static final String COMPONENT_TYPE = "ScriptModelExecutor";
	
	private IRuntimeScriptModelExecutor runtimeComponent;
	
	private String processName;
	
	private ISMValue processNameSMValue;
	
	/**
	 * Transient, so it is not serialized and is null after deserialization; getScriptModelAdaptor
	 * then asks the subclass for a new one.
	 */
	private transient IRAdaptor adaptor;
	
	public AbstractRuntimeScriptModelExecutorFP(IRuntimeScriptModelExecutor runtimeComponent,
			IProcess nextProcess) {
		// The component's name is read here, so runtimeComponent must not be null with this
		// constructor.
		this(runtimeComponent, nextProcess, runtimeComponent.getName());
	}
	
	public AbstractRuntimeScriptModelExecutorFP(IRuntimeScriptModelExecutor runtimeComponent,
			IProcess nextProcess, String processName) {
		super(nextProcess);
		this.runtimeComponent = runtimeComponent;
		this.processName = processName;
		// The token is built once here, so getSMName returns the same object on every call.
		this.processNameSMValue = SMValueFactory.makeCharToken(processName);
	}

	@Override
	protected void executeProcess(ITransactionState state, boolean trace)
			throws ExecutionException {
		try {
			this.runtimeComponent.execute(state, this.getScriptModelAdaptor(), trace);
		} catch (final StratmanException stratmanEx) {
			// Calls throwExecutionException and does not return.
			throwExecutionException(stratmanEx);
		}
	}
	
	private IRAdaptor getScriptModelAdaptor(){
		// A null result from provideScriptModelAdaptor is not kept, so the subclass is asked again
		// on the next run.
		if(adaptor == null){
			adaptor = provideScriptModelAdaptor();
		}
		return adaptor;
	}
	
	protected abstract IRAdaptor provideScriptModelAdaptor();

	@Override
	public String getName() {
		return this.processName;
	}

	@Override
	public ISMValue getSMName() {
		return this.processNameSMValue;
	}

    private void throwExecutionException(
            final StratmanException previousException)
            throws ExecutionException {
        AExceptionManager.instance().logError(previousException);
        // The message parameters use the wrapped component's name, not processName, so they differ
        // from getName when a custom process name was given.
        throw new ExecutionException("EX0002", Arrays.asList(
                COMPONENT_TYPE, this.runtimeComponent.getName()),
                previousException);
    }
}
