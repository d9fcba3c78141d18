/*
 * Mutable decisioning-process node holding a process key and a link to the following node, filled
 * in through setters after the no-argument constructor.
 */
package com.zalmeto.eda.ea.api.solution.accessstrategy;

public class DefaultDecisioningProcessNode extends BaseAccessStrategyNode implements DecisioningProcessNode {

	private static final long serialVersionUID = -7916268374613359403L;
	
	private String processKey;
	private AccessStrategyNode next;

	public DefaultDecisioningProcessNode() {
	}

	@Override
	public String getProcessKey() {
		return processKey;
	}	
	
	public void setProcessKey(String processKey) {
		this.processKey = processKey;
	}

	/**
	 * Null marks the end of this branch; the walker's private visit skips null nodes.
	 */
	@Override
	public AccessStrategyNode getNext() {
		return next;
	}	
	
	public void setNext(AccessStrategyNode node) {
		this.next = node;
	}
	
	/**
	 * Passing this selects the visit(DecisioningProcessNode, ...) overload, which routes a walker
	 * to the matching handle hook.
	 */
	@Override
	public AccessStrategyNode accept(AccessStrategyNodeVisitor visitor, Object input) throws AccessStrategyNodeVisitorException {
		return visitor.visit(this, input);
	}

}
