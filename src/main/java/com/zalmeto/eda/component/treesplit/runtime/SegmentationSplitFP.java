/*
 * Wraps a runtime segmentation as a segmented process step: the constructor hands the name,
 * segmentation, child processes and mappings to the superclass, keeps the segmentation for outcome
 * queries and converts the given trace type once through TraceHelper.
 */
package com.zalmeto.eda.component.treesplit.runtime;

import com.zalmeto.eda.component.decisionprocessflow.runtime.AbstractSegmentedProcess;
import com.zalmeto.eda.component.decisionprocessflow.runtime.AbstractSegmentedProcessMappings;
import com.zalmeto.eda.framework.runtime.common.trace.TraceHelper;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;
import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeOutcome;
import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeSegmentation;

public class SegmentationSplitFP extends AbstractSegmentedProcess {
	
	private static final long	serialVersionUID	= 1L;

	protected IRuntimeSegmentation segmentationSplit;

	private String traceType;

	public SegmentationSplitFP(IRuntimeSegmentation segmentationSplit, AbstractSegmentedProcessMappings mappings, 
		  String name, IProcess[] fps, String tracetype) {

		super(name, segmentationSplit, fps, mappings);
		// A null segmentation is rejected with IllegalArgumentException, so the field and both
		// outcome getters can rely on it being set.
		if (segmentationSplit == null) {
			throw new IllegalArgumentException("null parameter passed in on constructor");
		}

		traceType = TraceHelper.getTraceString(tracetype);
		this.segmentationSplit = segmentationSplit;
	}
	
	@Override
	public String getTraceObjectType() {

		return traceType;
	}

	/**
	 * Both outcome getters delegate to the segmentation held at construction.
	 */
	public int getNumberOfOutcomes() {

		return segmentationSplit.getNumberOfOutcomes();
	}

	public IRuntimeOutcome[] getRuntimeOutcomes() {
	
		return this.segmentationSplit.getRuntimeOutcomes();
	}
}
