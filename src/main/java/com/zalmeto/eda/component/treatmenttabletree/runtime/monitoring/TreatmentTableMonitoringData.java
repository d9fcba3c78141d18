/*
 * Holds one monitoring record for a treatment table: an id and a list of result rows, each row a
 * list of strings. TreatmentTableMonitoringDataHandler writes and reads exactly these two fields.
 */
package com.zalmeto.eda.component.treatmenttabletree.runtime.monitoring;

import com.zalmeto.eda.framework.da.monitoring.IMonitoringData;

import java.util.ArrayList;
import java.util.List;

public class TreatmentTableMonitoringData implements IMonitoringData {

   private String monitoringId;

   private List<List<String>> resultValues;

   public TreatmentTableMonitoringData() {
      // Starts empty so addResultValue can be called straight away.
      this.resultValues = new ArrayList<>();
   }

   public String getMonitoringId() {
      return monitoringId;
   }

   public void setMonitoringId(String monitoringId) {
      this.monitoringId = monitoringId;
   }

   public void addResultValue(List<String> value) {
      this.resultValues.add(value);
   }

   public List<List<String>> getResultValues() {
      return resultValues;
   }

   public void setResultValues(List<List<String>> resultValues) {
      // Replaces the list reference, so later addResultValue calls append to the list passed here.
      this.resultValues = resultValues;
   }

   @Override
   public byte getType() {
      // Constant type and version bytes, the same for every instance.
      return 7;
   }

   @Override
   public byte getVersion() {
      return 1;
   }

}
