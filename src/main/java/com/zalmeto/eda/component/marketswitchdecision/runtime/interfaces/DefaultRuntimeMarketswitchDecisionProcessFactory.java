package com.zalmeto.eda.component.marketswitchdecision.runtime.interfaces;

import com.zalmeto.eda.component.marketswitchdecision.runtime.impl.RuntimeMarketswitchDecisionFP;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;

/**
 * <pre>
 * <u><b>Class:</b></u>
 * DefaultRuntimeMarketswitchDecisionProcessFactory 
 *
 * <u><b>Description:</b></u>
 * Default factory for the Marketswitch Decision Runtime Process Component.
 * </pre>
 */
public class DefaultRuntimeMarketswitchDecisionProcessFactory implements IRuntimeMarketswitchDecisionProcessFactory {
	
	/**
	 * Creates an instance of this class.
	 * 
	 */
	public DefaultRuntimeMarketswitchDecisionProcessFactory() {
		super();
	}

	/** {@inheritDoc} */
	@Override
	public IRuntimeMarketswitchDecisionProcess makeRuntimeProcess(IRuntimeMarketswitchDecision runtimeComponent, IProcess nextProcess, String processName,
			boolean monitor) {
		// Only a null component gives null. A null nextProcess or processName is passed on as is,
		// and the constructor turns processName into a token.
		return runtimeComponent == null 
				? null 
				: new RuntimeMarketswitchDecisionFP(runtimeComponent, nextProcess, processName, monitor);
	}
}
