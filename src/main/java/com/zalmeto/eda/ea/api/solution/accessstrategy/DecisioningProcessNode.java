package com.zalmeto.eda.ea.api.solution.accessstrategy;

public interface DecisioningProcessNode extends AccessStrategyNode {

	/**
	 * Gets the process key
	 * @return
	 */
	public String getProcessKey();
	
	/**
	 * Node reached after this process; null ends the walk along this branch.
	 */
	public AccessStrategyNode getNext();
	
}
