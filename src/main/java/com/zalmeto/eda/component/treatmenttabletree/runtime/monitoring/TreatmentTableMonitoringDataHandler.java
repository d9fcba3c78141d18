/*
 * Serializes TreatmentTableMonitoringData as the id string, then the row count, then each row as
 * its length followed by its strings. read consumes fields in exactly the order write produces
 * them, so a change to one must be mirrored in the other.
 */
package com.zalmeto.eda.component.treatmenttabletree.runtime.monitoring;

import com.zalmeto.eda.framework.da.monitoring.IMonitoringData;
import com.zalmeto.eda.framework.da.monitoring.IMonitoringDataHandler;
import com.zalmeto.eda.framework.da.monitoring.IMonitoringDataPacker;
import com.zalmeto.eda.framework.da.monitoring.IMonitoringDataUnpacker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TreatmentTableMonitoringDataHandler implements IMonitoringDataHandler<TreatmentTableMonitoringData> {

   @Override
   public IMonitoringData read(IMonitoringDataUnpacker unpacker) throws IOException {
      TreatmentTableMonitoringData data = new TreatmentTableMonitoringData();
      data.setMonitoringId(unpacker.readString());
      int size = unpacker.readInt();
      for (int i = 0 ; i < size ; i++) {
         List<String> values = new ArrayList<>();
         // Each row carries its own length, so rows of different sizes round-trip intact.
         int arrsize = unpacker.readInt();
         for (int j = 0 ; j < arrsize ; j++) {
            values.add(unpacker.readString());
         }
         data.addResultValue(values);
      }
      return data;
   }

   @Override
   public void write(IMonitoringDataPacker packer, TreatmentTableMonitoringData data) throws IOException {
      packer.writeString(data.getMonitoringId());
      // For example, id "m1" with rows [a, b] and [c] is written as m1, 2, 2, a, b, 1, c. A record
      // with no rows writes only the id and 0.
      packer.writeInt(data.getResultValues().size());
      for (List<String> values : data.getResultValues()) {
         int arrsize = values.size();
         packer.writeInt(arrsize);
         for (String value : values) {
            packer.writeString(value);
         }
      }
   }

}
