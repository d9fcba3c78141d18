/*
 * Puts a tree split into the process flow as a segmented process. The parent runs the split and
 * moves on to the next process, while this class records tree-specific monitoring data and exposes
 * the split's outcomes. The outcome count and list are taken from the split on every call.
 */
package com.zalmeto.eda.component.treesplit.runtime;

import com.zalmeto.eda.component.decisionprocessflow.runtime.AbstractSegmentedProcess;
import com.zalmeto.eda.component.decisionprocessflow.runtime.AbstractSegmentedProcessMappings;
import com.zalmeto.eda.component.decisionprocessflow.runtime.ISegmentedProcessMonitoringData;
import com.zalmeto.eda.framework.runtime.common.trace.TraceHelper;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;
import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeOutcome;
import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeSegmentation;

public class RuntimeTreeSplitFP extends AbstractSegmentedProcess {
   private static final long serialVersionUID = 1L;
   
   protected IRuntimeSegmentation treeSplit;

   private static final String TRACE_TYPE = TraceHelper.getTraceString("ST_TRACE_TYPE");

   public RuntimeTreeSplitFP(final IRuntimeSegmentation treeSplit,
           final AbstractSegmentedProcessMappings mappings,
           final String name,
           final IProcess[] nextProcesses) {
      
      // The parent constructor must run first, so the null check on the split comes after it.
      super(name, treeSplit, nextProcesses, mappings);
      if (treeSplit == null) {
         throw new IllegalArgumentException("null parameter passed in on constructor");
      }

      this.treeSplit = treeSplit;
   }

   @Override
   protected void captureMonitoringData(ITransactionState state, IRuntimeOutcome outcome, ISegmentedProcessMonitoringData monitoringData) {

      // Outcomes passed here must implement IRuntimeTreeSplitOutcome, or the cast throws
      // ClassCastException.
      IRuntimeTreeSplitOutcome tsOutcome = (IRuntimeTreeSplitOutcome) outcome;
      // The unique id is stored in decimal string form, so 15 becomes "15".
      monitoringData.setOutcomeId(String.valueOf(tsOutcome.getUniqueID()));
      monitoringData.setLeafNodeId(tsOutcome.getLeafNodeId());
   }
   
   @Override
   public String getTraceObjectType() {
      return TRACE_TYPE;
   }


   public int getNumberOfOutcomes() {
      return this.treeSplit.getNumberOfOutcomes();
   }

   public IRuntimeOutcome[] getRuntimeOutcomes() {
      return this.treeSplit.getRuntimeOutcomes();
   }

   

}
