/*
 * Mutable segmentation node that pairs a runtime segmentation with a map from outcome index to the
 * node followed for that outcome. The walker asks for each index from zero up to the
 * segmentation's outcome count minus one, so for three outcomes it looks up 0, 1 and 2; indexes
 * missing from the map give null and end that branch.
 */
package com.zalmeto.eda.ea.api.solution.accessstrategy;

import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeSegmentation;

import java.util.Map;

public class DefaultSegmentationNode extends BaseAccessStrategyNode implements SegmentationNode<IRuntimeSegmentation> {
	
	private static final long serialVersionUID = 8489671142400155289L;
	
	private IRuntimeSegmentation runtimeSegmentation;
	private Map<Integer, AccessStrategyNode> outcomeIndex2AccessStrategyNode;
	
	public DefaultSegmentationNode() {
	}
	
	/**
	 * Returns the runtime segmentation of this node
	 */
	@Override
	public IRuntimeSegmentation getSegmentation() {
		return this.runtimeSegmentation;
	}

	public void setSegmentation(IRuntimeSegmentation runtimeSegmentation) {
		this.runtimeSegmentation = runtimeSegmentation;
	}


	/**
	 * Returns the outcome to Access Strategy node map
	 * @return
	 */
	public Map<Integer, AccessStrategyNode> getOutcomeMap() {
		return outcomeIndex2AccessStrategyNode;
	}

	public void setOutcomeMap(Map<Integer, AccessStrategyNode> outcomeIndex2AccessStrategyNode) {
		this.outcomeIndex2AccessStrategyNode = outcomeIndex2AccessStrategyNode;
	}
	
	@Override
	public AccessStrategyNode accept(AccessStrategyNodeVisitor visitor, Object input) throws AccessStrategyNodeVisitorException {
		return visitor.visit(this, input);
	}

	@Override
	public AccessStrategyNode getNodeForOutcomeIndex(int outcomeIndex) {
		// A missing key and a key mapped to null both give null; if setOutcomeMap was never called
		// the map is null and this call throws NullPointerException.
		if (outcomeIndex2AccessStrategyNode.containsKey(outcomeIndex)) {
			return outcomeIndex2AccessStrategyNode.get(outcomeIndex);
		}
		return null;
	}



}
