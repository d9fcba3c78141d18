/*
 * Fixes the trace object type that this boolean-expression split hands to the tree-split flow
 * process; all other behaviour comes from SegmentationSplitFP.
 */
package com.zalmeto.eda.component.booleanexpression.runtime;

import com.zalmeto.eda.component.decisionprocessflow.runtime.AbstractSegmentedProcessMappings;
import com.zalmeto.eda.component.treesplit.runtime.SegmentationSplitFP;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;
import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeSegmentation;

public class BooleanExpressionSplitFP extends SegmentationSplitFP {

   private static final long serialVersionUID = -7296304217416373194L;

   private static final String TRACE_TYPE = "BE_TRACE_OBJECT_TYPE";
   
   public BooleanExpressionSplitFP(IRuntimeSegmentation split, AbstractSegmentedProcessMappings mappings, String name, IProcess[] nextProcesses) {
      // The split, mappings, name and successor processes pass through unchanged. Only the trace
      // type is chosen here.
      super(split, mappings, name, nextProcesses, TRACE_TYPE);
   }

}
