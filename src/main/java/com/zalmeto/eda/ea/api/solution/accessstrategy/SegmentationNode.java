package com.zalmeto.eda.ea.api.solution.accessstrategy;

import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeSegmentation;

/**
 * A segmentation node representation in the access strategy.
 */
public interface SegmentationNode<T extends IRuntimeSegmentation> extends AccessStrategyNode {
	
	/**
	 * Its getNumberOfOutcomes bounds the indexes the walker passes to getNodeForOutcomeIndex.
	 */
	public T getSegmentation();
	
	/**
	 * Returns the access strategy node from the outcome index.
	 * @param outcomeIndex
	 * @return
	 */
	public AccessStrategyNode getNodeForOutcomeIndex(int outcomeIndex);

}
