/*
 * Depth-first, pre-order walk of an access-strategy graph: each node's handle hook runs before its
 * successors, following next links and, for segmentation nodes, each outcome index in ascending
 * order. Subclasses override the handle methods and start a walk with walk; the visit methods are
 * final.
 */
package com.zalmeto.eda.ea.api.solution.accessstrategy;

public class SimpleAccessStrategyNodeWalker implements AccessStrategyNodeVisitor<Void> {

	protected final void walk(AccessStrategyNode rootNode){
		visit(rootNode);
	}
	
	@Override
	public final AccessStrategyNode visit(EnrichmentPackNode accessStrategyNode, Void input) {
		handle(accessStrategyNode);
		visit(accessStrategyNode.getNext());
		return null;
	}


	@Override
	public final AccessStrategyNode visit(SegmentationNode accessStrategyNode, Void input) {
		handle(accessStrategyNode);
		// The outcome count is reread on each pass; a node reached through several outcomes is
		// handled once per path, and a cycle recurses without end.
		for (int i=0; i < accessStrategyNode.getSegmentation().getNumberOfOutcomes(); i++){
			visit(accessStrategyNode.getNodeForOutcomeIndex(i));
		}
		return null;	
	}

	
	@Override
	public final AccessStrategyNode visit(DecisioningProcessNode accessStrategyNode, Void input) {
		handle(accessStrategyNode);
		visit(accessStrategyNode.getNext());
		return null;	
	}
	
	private void visit(AccessStrategyNode node){
		if (node != null){
			try {
				node.accept(this, null);
			} catch (AccessStrategyNodeVisitorException ex) {
				// this walker's visit methods do not throw it
				throw new RuntimeException(ex);
			}
		}
	}
	
	protected void handle(EnrichmentPackNode accessStrategyNode){
		// override me
	}
	
	protected void handle(SegmentationNode accessStrategyNode){
		// override me
	}
	
	protected void handle(DecisioningProcessNode accessStrategyNode){
		// override me
	}
	
}
