/*
 * Wraps a runtime Marketswitch decision component as one step of a decision process flow. The
 * constructor stores the component, the process name and a monitoring flag, and hands the next
 * step to SimpleProcess. On each run, executeProcess copies the monitoring flag into the component
 * and then delegates to it with the transaction state. A StratmanException from the component is
 * logged and rethrown as an ExecutionException with code EX0002. The process name is kept both as
 * a string and as a value built once in the constructor.
 */
package com.zalmeto.eda.component.marketswitchdecision.runtime.impl;

import com.zalmeto.eda.component.decisionprocessflow.runtime.SimpleProcess;
import com.zalmeto.eda.component.marketswitchdecision.runtime.interfaces.IRuntimeMarketswitchDecision;
import com.zalmeto.eda.component.marketswitchdecision.runtime.interfaces.IRuntimeMarketswitchDecisionProcess;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanException;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.ExecutionException;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;

import java.util.Arrays;

/**
 * <pre>
 * <u><b>Class:</b></u>
 * RuntimeMarketswitchDecisionFP 
 *
 * <u><b>Description:</b></u>
 * Marketswitch Optimized Decision process
 * </pre>
 */
public class RuntimeMarketswitchDecisionFP extends SimpleProcess implements IRuntimeMarketswitchDecisionProcess {

	private static final long serialVersionUID = 20140724163000001L;
	
	/**
	 * Component type label, passed as the first argument of the EX0002 exception.
	 */
	public static final String COMPONENT_TYPE = "Marketswitch Optimized Decision";

	private IRuntimeMarketswitchDecision runtimeComponent;
	
	private String processName;
	
	/**
	 * Built once from processName, so getSMName returns the same instance on every call.
	 */
	private ISMValue processNameSMValue;
	
	/**
	 * Written into the component before every execution, replacing any flag the component held
	 * before.
	 */
	private boolean monitor;

	/**
	 * Creates a new instance of this class
	 * 
	 *
	 * @param runtimeComponent
	 * @param nextProcess
	 * @param processName
	 * @param monitor        
	 */
	public RuntimeMarketswitchDecisionFP(final IRuntimeMarketswitchDecision runtimeComponent, 
			final IProcess nextProcess, final String processName, final boolean monitor) {
		super(nextProcess);
		this.runtimeComponent = runtimeComponent;
		this.processName = processName;
		this.processNameSMValue = SMValueFactory.makeCharToken(processName);
		this.monitor = monitor;
	}


	/** {@inheritDoc} */
	@Override
	protected void executeProcess(final ITransactionState state, 
			final boolean trace) throws ExecutionException {
		try{
			// Set right before execute, so the component runs with this process's flag even when
			// that flag was changed on the same component object elsewhere.
			runtimeComponent.setMonitored(this.monitor);
			runtimeComponent.execute(state, trace);
		} catch(StratmanException stratmanEx) {
			// The helper always throws, so control never continues past this catch; only
			// StratmanException is converted here.
			throwExecutionException(stratmanEx);
		}
	}
	
	/**
	 * Creates an execution exception using the specifed previous exception information. 
	 * 
	 * @param previousException previous exception
	 * @throws ExecutionException with specified previous exception information
	 */
	private void throwExecutionException(final StratmanException previousException) throws ExecutionException {
		// Logged before wrapping, so the original error is recorded whatever the caller later does
		// with the ExecutionException.
		AExceptionManager.instance().logError(previousException);
		// The arguments are the type label and the component's own name, not processName, for
		// example ["Marketswitch Optimized Decision", componentName]; the original exception is
		// kept as the cause.
		throw new ExecutionException("EX0002", Arrays.asList(
				new String[]{COMPONENT_TYPE, this.runtimeComponent.getName()}), previousException);
	}

	/** {@inheritDoc} */
	@Override
	public String getName() {
		return this.processName;
	}

	/** {@inheritDoc} */
	@Override
	public ISMValue getSMName() {
		return this.processNameSMValue;
	}			

}
