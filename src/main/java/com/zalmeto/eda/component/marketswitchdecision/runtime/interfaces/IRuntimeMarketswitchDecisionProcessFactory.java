package com.zalmeto.eda.component.marketswitchdecision.runtime.interfaces;

import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;

/**
 * <pre>
 * <u><b>Class:</b></u>
 * IRuntimeMarketswitchDecisionProcessFactory
 *
 * <u><b>Description:</b></u>
 * Interface for the factory of the Marketswitch Decision Runtime Process Component.
 * </pre>
 */
public interface IRuntimeMarketswitchDecisionProcessFactory {
	
	/**
	 * Creates a new runtime Marketswitch Decision process component 
	 * @param mscomponent - IRuntimeMarketswitchDecision reference
	 * @param nextProcess - IProcess next process
	 * @param processName - String process name
	 * @param monitor - boolean value
	 * @return IRuntimeMarketswitchDecisionProcess
	 */
	IRuntimeMarketswitchDecisionProcess makeRuntimeProcess(final IRuntimeMarketswitchDecision mscomponent,
			final IProcess nextProcess, final String processName, final boolean monitor);
}
