/*
 * Collects the settings for a TreatmentTableTreeFP through chained with-calls, then hands itself
 * to the process constructor in build. The package-private getters exist so that constructor can
 * read the values, and any value never set stays null or false.
 */
package com.zalmeto.eda.component.treatmenttabletree.runtime;

import com.zalmeto.eda.component.decisionprocessflow.runtime.AbstractSegmentedProcess;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;

import java.util.ArrayList;
import java.util.List;

public class TreatmentTableTreeFPBuilder {

   private String name;

   private AbstractSegmentedProcess segmentedProcess;

   private ISMValue processUuid;

   private List<IRuntimeCharacteristic> monitoredChars;

   private boolean monitored;

   private String componentName;

   String getName() {
      return name;
   }

   public TreatmentTableTreeFPBuilder withName(String val) {
      this.name = val;
      return this;
   }

   AbstractSegmentedProcess getSegmentedProcess() {
      return segmentedProcess;
   }

   public TreatmentTableTreeFPBuilder withSegmentedProcess(AbstractSegmentedProcess val) {
      this.segmentedProcess = val;
      return this;
   }

   ISMValue getProcessUuid() {
      return processUuid;
   }

   public TreatmentTableTreeFPBuilder withProcessUuid(ISMValue val) {
      this.processUuid = val;
      return this;
   }

   List<IRuntimeCharacteristic> getMonitoredChars() {
      return monitoredChars;
   }

   public TreatmentTableTreeFPBuilder withMonitoredChars(List<IRuntimeCharacteristic> val) {
      // Copies the list, so later changes to the caller's list do not reach the process. A null
      // argument throws NullPointerException from the ArrayList constructor.
      this.monitoredChars = new ArrayList<>(val);
      return this;
   }

   boolean isMonitored() {
      return monitored;
   }

   public TreatmentTableTreeFPBuilder withMonitored(boolean val) {
      this.monitored = val;
      return this;
   }

   String getComponentName() {
      return componentName;
   }

   public TreatmentTableTreeFPBuilder withComponentName(String val) {
      this.componentName = val;
      return this;
   }

   /**
    * Each call creates a new process from the current values, so one builder can produce several
    * instances.
    */
   public TreatmentTableTreeFP build() {
      return new TreatmentTableTreeFP(this);
   }

}
