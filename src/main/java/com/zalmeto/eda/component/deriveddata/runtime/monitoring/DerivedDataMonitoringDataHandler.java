package com.zalmeto.eda.component.deriveddata.runtime.monitoring;

import com.zalmeto.eda.framework.da.monitoring.IMonitoringData;
import com.zalmeto.eda.framework.da.monitoring.IMonitoringDataHandler;
import com.zalmeto.eda.framework.da.monitoring.IMonitoringDataPacker;
import com.zalmeto.eda.framework.da.monitoring.IMonitoringDataUnpacker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Read and write must use the same field order: the id, the row count, then for each row its size
 * followed by its strings.
 */
public class DerivedDataMonitoringDataHandler implements IMonitoringDataHandler<DerivedDataMonitoringData> {

	@Override
	public IMonitoringData read(IMonitoringDataUnpacker unpacker) throws IOException {
		DerivedDataMonitoringData derivedDataMonitoringData = new DerivedDataMonitoringData();

		// Start reading in the values

		// Read in the name of the derived data
		derivedDataMonitoringData.setMonitoringId(unpacker.readString());

		// A zero or negative count yields no rows, since the loop body never runs.
		int resultRows = unpacker.readInt();

		for (int i = 0; i < resultRows; i++) {
			List<String> values = new ArrayList<String>();

			int size = unpacker.readInt();

			for (int j = 0; j < size; j++) {

				// Read in a single value
				values.add(unpacker.readString());
			}

			// Add the list to the result data
			derivedDataMonitoringData.addResultValue(values);
		}
		return derivedDataMonitoringData;
	}

	@Override
	public void write(IMonitoringDataPacker packer, DerivedDataMonitoringData data) throws IOException {

		// Write the name of the derived data
		packer.writeString(data.getMonitoringId());

		// For example, rows [["a","b"],["c"]] are written as id, 2, 2, "a", "b", 1, "c". With no
		// rows, only the id and 0 are written.
		packer.writeInt(data.getResultValues()
				.size());

		for (List<String> dataList : data.getResultValues()) {
			packer.writeInt(dataList.size());

			for (String derivedDataString : dataList) {
				packer.writeString(derivedDataString);
			}
		}

	}

}
