/*
 * Serializes ValueSetterMonitoringData as a fixed sequence. write emits the monitoring, leaf node
 * and outcome IDs as strings, then the entry count, then each key and value string in map order.
 * read consumes the same sequence in the same order into a new object, so any change to one method
 * must be mirrored in the other.
 */
package com.zalmeto.eda.component.valuesetter.runtime.monitoring;

import com.zalmeto.eda.framework.da.monitoring.IMonitoringData;
import com.zalmeto.eda.framework.da.monitoring.IMonitoringDataHandler;
import com.zalmeto.eda.framework.da.monitoring.IMonitoringDataPacker;
import com.zalmeto.eda.framework.da.monitoring.IMonitoringDataUnpacker;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class ValueSetterMonitoringDataHandler implements IMonitoringDataHandler<ValueSetterMonitoringData> {

	@Override
	public IMonitoringData read(final IMonitoringDataUnpacker unpacker) throws IOException {
		final ValueSetterMonitoringData data = new ValueSetterMonitoringData();
		data.setMonitoringID(unpacker.readString());
		data.setLeafNodeId(unpacker.readString());
		data.setOutcomeId(unpacker.readString());

		final Map<String, String> ldsValueMap = new LinkedHashMap<>();
		// A count of 0 leaves the map empty; if the stream repeats a key, the later value wins
		// while the key keeps its first position.
		final int size = unpacker.readInt();

		for (int i = 0; i < size; i++) {
			final String key = unpacker.readString();
			final String value = unpacker.readString();
			ldsValueMap.put(key, value);
		}

		data.setLdsValueMap(ldsValueMap);
		return data;
	}

	@Override
	public void write(final IMonitoringDataPacker packer, final ValueSetterMonitoringData data) throws IOException {
		packer.writeString(data.getMonitoringID());
		packer.writeString(data.getLeafNodeId());
		packer.writeString(data.getOutcomeId());

		final Map<String, String> ldsValueMap = data.getLdsValueMap();
		packer.writeInt(ldsValueMap.size());

		// For example, a map {a=1, b=2} is written as the int 2 followed by the strings "a", "1",
		// "b", "2".
		for (final Map.Entry<String, String> entry : ldsValueMap.entrySet()) {
			packer.writeString(entry.getKey());
			packer.writeString(entry.getValue());
		}
	}

}
