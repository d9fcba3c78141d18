package com.zalmeto.eda.ea.api.solution.accessstrategy;

import javax.validation.constraints.NotNull;

/**
 * Access Strategy Node
 */
public interface AccessStrategyNode {

	/**
	 * Returns the name of the node
	 */
	@NotNull
	public String getName();
	
	
	/**
	 * Visitor Pattern
	 * @param visitor
	 * @param input
	 * @return
	 */
	public <T> AccessStrategyNode accept(AccessStrategyNodeVisitor<T> visitor, T input) throws AccessStrategyNodeVisitorException;
	
}
