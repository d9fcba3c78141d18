package com.zalmeto.eda.component.marketswitchdecision.runtime.interfaces;

import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;

/**
 * <pre>
 * <u><b>Interface:</b></u>
 * IRuntimeMarketswitchDecisionProcess 
 *
 * <u><b>Description:</b></u>
 * Interface for the Marketswitch Decision Runtime Process Component.
 * </pre>
 */
public interface IRuntimeMarketswitchDecisionProcess extends IProcess  {

}
