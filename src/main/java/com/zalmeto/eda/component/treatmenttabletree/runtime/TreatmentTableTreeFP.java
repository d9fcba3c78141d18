/*
 * Runs a treatment-table tree as one flow step. The wrapped segmented process picks the next
 * process, and if that is a treatment-setting step or a do-nothing assignment, it is run at once
 * so the tree and its leaf action finish together. Any other next process is handed back to the
 * caller to run. Instances come only from TreatmentTableTreeFPBuilder, whose values are copied
 * into the fields at construction, and the monitoring methods report those values unchanged.
 */
package com.zalmeto.eda.component.treatmenttabletree.runtime;

import com.zalmeto.eda.component.ctree.runtime.CTreeAssignedDoNothingFP;
import com.zalmeto.eda.component.decisionagent.monitoring.IMonitorableProcess;
import com.zalmeto.eda.component.decisionagent.monitoring.MonitoredCharacteristics;
import com.zalmeto.eda.component.decisionagent.monitoring.ProcessId;
import com.zalmeto.eda.component.decisionprocessflow.runtime.AbstractMapping;
import com.zalmeto.eda.component.decisionprocessflow.runtime.AbstractProcess;
import com.zalmeto.eda.component.decisionprocessflow.runtime.AbstractSegmentedProcess;
import com.zalmeto.eda.framework.runtime.common.trace.TraceHelper;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.ExecutionException;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;

import java.util.List;
import java.util.Optional;

public class TreatmentTableTreeFP extends AbstractProcess implements IMonitorableProcess {

   private static final long serialVersionUID = 1L;

   /**
    * Resolved once when the class loads, and used both as the trace object type and as the
    * component type.
    */
   private static final String TRACETYPE = TraceHelper.getTraceString("TTT_TRACE_TYPE");

   public static final String TTREE_COMP_NAME = "Treatment Tree";

   private AbstractSegmentedProcess segmentedProcess;

   private ISMValue uuid;

   private boolean monitored;

   private List<IRuntimeCharacteristic> monitoredChars;

   private String componentName;

   /**
    * Package-private, so the builder's build method is the way to create one. Builder calls made
    * after construction do not change this instance's fields.
    */
   TreatmentTableTreeFP(TreatmentTableTreeFPBuilder builder) {
      super(builder.getName());
      this.segmentedProcess = builder.getSegmentedProcess();
      this.uuid = builder.getProcessUuid();
      this.monitoredChars = builder.getMonitoredChars();
      this.monitored = builder.isMonitored();
      this.componentName = builder.getComponentName();
   }

   public static TreatmentTableTreeFPBuilder builder() {
      return new TreatmentTableTreeFPBuilder();
   }

   @Override
   public IProcess executeProcess(ITransactionState state, boolean trace) throws ExecutionException {
      // The segmented process evaluates the tree and returns the process of the chosen branch.
      final IProcess process = this.segmentedProcess.execute(state, trace);
      // Leaf actions of these two kinds are executed here and their result is returned, so the
      // caller receives whatever follows the leaf rather than the leaf itself.
      if (process instanceof RuntimeTreatmentSettingFP || process instanceof CTreeAssignedDoNothingFP) {
         return process.execute(state, trace);
      } else {
         return process;
      }
   }

   @Override
   public String getTraceObjectType() {
      return TRACETYPE;
   }

   @Override
   public AbstractMapping getMapping() {
      return null;// no mapping exists for this fpi
   }

   @Override
   public ProcessId getProcessId() {
      // Null when the builder was given no uuid; otherwise the id is built from the uuid's string
      // form.
      return Optional.ofNullable(this.uuid).map(x -> ProcessId.create(x.getValueAsString())).orElse(null);
   }

   @Override
   public MonitoredCharacteristics getMonitoredCharacteristics() {
      // Uses the monitored list exactly as the builder stored it.
      return MonitoredCharacteristics.create(this.componentName).add(this.monitoredChars);
   }

   @Override
   public boolean isMonitored() {
      return this.monitored;
   }

   @Override
   public String getComponentType() {
      return TRACETYPE;
   }

   @Override
   public String getMonitoredComponentName() {
      return this.componentName;
   }
}
