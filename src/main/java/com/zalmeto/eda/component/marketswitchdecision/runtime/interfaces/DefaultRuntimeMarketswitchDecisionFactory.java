package com.zalmeto.eda.component.marketswitchdecision.runtime.interfaces;

import com.zalmeto.eda.component.marketswitchdecision.runtime.impl.RuntimeMarketswitchDecision;

/**
 * <pre>
 * <u><b>Class:</b></u>
 * DefaultRuntimeMarketswitchDecisionFactory 
 *
 * <u><b>Description:</b></u>
 * Default factory for the Marketswitch Decision Runtime Component.
 * </pre>
 */
public class DefaultRuntimeMarketswitchDecisionFactory implements IRuntimeMarketswitchDecisionFactory {

	/**
	 * Creates an instance of this class.
	 * 
	 */
	public DefaultRuntimeMarketswitchDecisionFactory() {
		super();
	}

	/** {@inheritDoc} */
	@Override
	public IRuntimeMarketswitchDecision makeRuntimeComponent(String componentName, String objectID) {
		// If either argument is null, this returns null instead of throwing, so callers must check
		// the result before using it.
		if ((componentName != null) && (objectID != null)) {
			return new RuntimeMarketswitchDecision(componentName, objectID);
		}
		return null;
	}

}
