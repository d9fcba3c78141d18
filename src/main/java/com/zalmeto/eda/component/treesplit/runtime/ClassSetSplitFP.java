/*
 * Runs a segmentation split as a flow step, taking all its behaviour from SegmentationSplitFP and
 * adding only its own trace type.
 */
package com.zalmeto.eda.component.treesplit.runtime;

import com.zalmeto.eda.component.decisionprocessflow.runtime.AbstractSegmentedProcessMappings;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;
import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeSegmentation;

public class ClassSetSplitFP extends SegmentationSplitFP {

   private static final long serialVersionUID = 5745746065275227035L;

   /**
    * Passed to the parent as the trace type exactly as written here.
    */
   private static final String TRACE_TYPE = "CS_TRACE_OBJECT_TYPE";

   public ClassSetSplitFP(final IRuntimeSegmentation split,
           final AbstractSegmentedProcessMappings mappings,
           final String name,
           final IProcess[] nextProcesses) {
      super(split, mappings, name, nextProcesses, TRACE_TYPE);
   }

}
