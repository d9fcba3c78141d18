/*
 * Evaluates a tree split in two stages. A wrapped segmented process picks a branch index, the
 * outcome step at that index supplies a numeric id, and that id selects the final outcome from a
 * map. Optional mappings then write the branch result into the transaction before the outcome is
 * returned. The same outcome map is used to report the count and list of outcomes, and the list is
 * cached after it is first built.
 */
package com.zalmeto.eda.component.treesplit.runtime;

import com.zalmeto.eda.component.decisionprocessflow.runtime.AbstractSegmentedProcessMappings;
import com.zalmeto.eda.component.decisionprocessflow.runtime.SegmentedProcess;
import com.zalmeto.eda.component.segmentation.SegmentationExceptionHelper;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.trace.TraceHelper;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;
import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeOutcome;
import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeSegmentation;
import com.zalmeto.eda.framework.runtime.segmentation.RuntimeSegmentationException;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class RuntimeTreeSplit implements IRuntimeSegmentation, Serializable {
   private static final long serialVersionUID = 1L;

   private ISMValue name = null;

   protected SegmentedProcess segmentation;

   /**
    * Keys are Long outcome ids. A map keyed by Integer would never match the lookup in
    * executeSegmentation, because Long and Integer keys are never equal.
    */
   protected Map<Long, IRuntimeOutcome> outcomesMap = new HashMap<>();

   private static final String TRACE_TYPE = TraceHelper.getTraceString("TS_TRACE_TYPE");

   /**
    * Built lazily from outcomesMap and marked transient, so it is rebuilt after deserialization.
    */
   private transient IRuntimeOutcome outcomes[] = null;

   /**
    * May be null, in which case no mapping is done. Being transient, it is not written when the
    * split is serialized.
    */
   protected transient AbstractSegmentedProcessMappings mappings = null;

   /**
    * Name, segmentation and outcomes are required, while mappings is optional. The outcome map is
    * stored as passed, not copied.
    */
   public RuntimeTreeSplit(String name, SegmentedProcess segmentation, AbstractSegmentedProcessMappings mappings, Map outcomes) {
      if (name == null || segmentation == null || outcomes == null) {
         throw new IllegalArgumentException("null passed in on constructor");
      }

      this.name = SMValueFactory.makeCharToken(name);
      this.segmentation = segmentation;
      this.mappings = mappings;
      this.outcomesMap = outcomes;
   }

   @Override
   public IRuntimeOutcome executeSegmentation(ITransactionState state, boolean trace) throws RuntimeSegmentationException {
      // For example, if this picks index 2 and the process at index 2 wraps outcome id 15, the
      // result is outcomesMap.get(15L).
      IRuntimeOutcome outcome = segmentation.getSegmentation().executeSegmentation(state, trace);
      IProcess processesInternal[] = segmentation.getProcesses();
      // Every process the segmentation returns at an outcome index must be a
      // RuntimeTreeSplitOutcomeFP, or this cast throws ClassCastException.
      RuntimeTreeSplitOutcomeFP tsoFP = (RuntimeTreeSplitOutcomeFP) processesInternal[outcome.getOutcomeIndex()];
      Long outcomeID = null;
      try {
         // The int id is widened to long so it matches the Long keys of outcomesMap.
         outcomeID = (long) tsoFP.getOutcome().execute();
      } catch (RuntimeTreeSplitOutcomeException e) {

         // Logged before rethrowing, so the cause is recorded even if a caller handles the TS0007
         // exception.
         AExceptionManager.instance().logError(e);
         throw SegmentationExceptionHelper.formatException("TS0007", //$NON-NLS-1$
                 new String[] { getName() }, e);
      }

      try {
         // Mappings receive the outcome of the inner segmentation, not the outcome taken from
         // outcomesMap.
         if (this.mappings != null) {
            this.mappings.map(state, outcome);
         }
      } catch (RuntimeDUException e) {
         AExceptionManager.instance().logError(e);
         throw new RuntimeSegmentationException("EX0002", Arrays.asList("Segmentation", getName()), e);//$NON-NLS-1$ //$NON-NLS-2$
      }
      //assuming that the outcome was found
      return outcomesMap.get(outcomeID);
   }

   @Override
   public String getName() {
      return this.name.getValueAsString();
   }

   @Override
   public ISMValue getSMName() {
      return this.name;
   }

   @Override
   public String getTraceObjectType() {
      return TRACE_TYPE;
   }

   @Override
   public int getNumberOfOutcomes() {
      return this.outcomesMap.size();
   }

   @Override
   public IRuntimeOutcome[] getRuntimeOutcomes() {
      if (this.outcomes == null) {
         // Order follows the HashMap's iteration, not the outcome ids. The array is built only
         // once, so entries added to outcomesMap after the first call are not included.
         this.outcomes = outcomesMap.values().toArray(new IRuntimeOutcome[this.outcomesMap.size()]);
      }
      // A copy is returned so callers cannot change the cached array.
      return Arrays.copyOf(this.outcomes, this.outcomes.length);
   }

}
