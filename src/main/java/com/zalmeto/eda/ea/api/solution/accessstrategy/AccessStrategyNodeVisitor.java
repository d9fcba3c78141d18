/*
 * Double-dispatch visitor over the three access-strategy node kinds: each node's accept calls the
 * matching visit overload, passing through a caller-chosen input and returning a node.
 */
package com.zalmeto.eda.ea.api.solution.accessstrategy;

public interface AccessStrategyNodeVisitor<T> {

	public AccessStrategyNode visit(EnrichmentPackNode enrichmentPackNode, T input) throws AccessStrategyNodeVisitorException;
	
	public AccessStrategyNode visit(SegmentationNode segmentationNode, T input) throws AccessStrategyNodeVisitorException;
	
	public AccessStrategyNode visit(DecisioningProcessNode decisioningProcessNode, T input) throws AccessStrategyNodeVisitorException;
	
}
