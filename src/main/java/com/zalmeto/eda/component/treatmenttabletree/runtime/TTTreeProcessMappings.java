/*
 * Carries up to four target characteristics for treatment-table results and copies a table ID,
 * table name, treatment ID and treatment name into them for one transaction. A caller builds it
 * once with the targets, any of which may be null, then calls map for each transaction with the
 * four values, and null targets are skipped. The same four fields feed getImportant and
 * getMappingRuntimeCharacteristics, so the characteristics reported always match what map can
 * write.
 */
package com.zalmeto.eda.component.treatmenttabletree.runtime;

import com.zalmeto.eda.component.decisionprocessflow.runtime.AbstractMapping;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class TTTreeProcessMappings extends AbstractMapping {

   private static final long serialVersionUID = 1L;

   private IRuntimeAtomicCharacteristic treatmentTableIDMapping;

   private IRuntimeAtomicCharacteristic treatmentTableNameMapping;

   private IRuntimeAtomicCharacteristic treatmentIDMapping;

   private IRuntimeAtomicCharacteristic treatmentNameMapping;

   public TTTreeProcessMappings(IRuntimeAtomicCharacteristic treatmentTableIDMapping, IRuntimeAtomicCharacteristic treatmentTableNameMapping, IRuntimeAtomicCharacteristic treatmentIDMapping,
           IRuntimeAtomicCharacteristic treatmentNameMapping) {
      this.treatmentTableIDMapping = treatmentTableIDMapping;
      this.treatmentTableNameMapping = treatmentTableNameMapping;
      this.treatmentIDMapping = treatmentIDMapping;
      this.treatmentNameMapping = treatmentNameMapping;
   }

   /**
    * Writes in a fixed order: table ID, table name, treatment ID, treatment name. If one setValue
    * throws RuntimeDUException, the later targets stay unwritten for this call.
    */
   public void map(ITransactionState state, ISMValue treatmentTableID, ISMValue treatmentTableName, ISMValue treatmentID, ISMValue treatmentName) throws RuntimeDUException {
      if (treatmentTableIDMapping != null) {
         treatmentTableIDMapping.setValue(state, treatmentTableID);
      }
      if (treatmentTableNameMapping != null) {
         treatmentTableNameMapping.setValue(state, treatmentTableName);
      }
      if (treatmentIDMapping != null) {
         treatmentIDMapping.setValue(state, treatmentID);
      }
      if (treatmentNameMapping != null) {
         treatmentNameMapping.setValue(state, treatmentName);
      }
   }

   @Override
   protected Object[] getImportant() {
      // Unlike the set below, this keeps null targets and always has four entries in this order.
      return new Object[] { treatmentTableIDMapping, treatmentTableNameMapping, treatmentIDMapping, treatmentNameMapping };
   }

   @Override
   public Set<IRuntimeCharacteristic> getMappingRuntimeCharacteristics() {
      // Nulls are filtered out and equal targets collapse into one entry, so with only the two
      // treatment targets set the result has two elements. Callers cannot modify the returned set.
      return Stream.of(treatmentTableIDMapping, treatmentTableNameMapping, treatmentIDMapping, treatmentNameMapping).filter(Objects::nonNull)
              .collect(Collectors.collectingAndThen(Collectors.toSet(), Collections::unmodifiableSet));
   }

}
