package com.zalmeto.eda.component.marketswitchdecision.runtime.interfaces;

/**
 * <pre>
 * <u><b>Interface:</b></u>
 * IRuntimeMarketswitchDecisionFactory 
 *
 * <u><b>Description:</b></u>
 * Interface for the factory of the Marketswitch Decision Runtime Component.
 * </pre>
 */
public interface IRuntimeMarketswitchDecisionFactory {
	
	/**
	 * Creates an instance of a Runtime component.
	 * 
	 * @param componentName - String name for component
	 * @param objectId - String object ID
	 * @return IRuntimeMarketswitchDecision interface
	 */
	IRuntimeMarketswitchDecision makeRuntimeComponent(String componentName, String objectId);
		
}
