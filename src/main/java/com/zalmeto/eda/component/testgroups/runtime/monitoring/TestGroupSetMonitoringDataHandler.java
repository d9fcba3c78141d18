package com.zalmeto.eda.component.testgroups.runtime.monitoring;

import com.zalmeto.eda.framework.da.monitoring.IMonitoringData;
import com.zalmeto.eda.framework.da.monitoring.IMonitoringDataHandler;
import com.zalmeto.eda.framework.da.monitoring.IMonitoringDataPacker;
import com.zalmeto.eda.framework.da.monitoring.IMonitoringDataUnpacker;

import java.io.IOException;

/**
 * Runtime monitoring data handler for Test Group Set component(s)
 */
public class TestGroupSetMonitoringDataHandler implements
		IMonitoringDataHandler<TestGroupSetMonitoringData> {

	/**
	 * read TestGroupSetMonitoringData instance from IMonitoringDataUnpacker
	 * 
	 * @param unpacker
	 *            IMonitoringDataUnpacker instance
	 */
	@Override
	public IMonitoringData read(IMonitoringDataUnpacker unpacker)
			throws IOException {
		// Fields are read in the order write() emits them: two strings, then the int. Changing one
		// side without the other shifts every field.
		TestGroupSetMonitoringData tgsmd = new TestGroupSetMonitoringData();
		tgsmd.setMonitoringID(unpacker.readString());
		tgsmd.setTestGroupID(unpacker.readString());
		tgsmd.setInput(unpacker.readInt());
		return tgsmd;
	}

	/**
	 * write TestGroupSetMonitoringData instance into IMonitoringDataPacker
	 * 
	 * @param packer
	 *            IMonitoringDataPacker instance to write data to
	 */
	@Override
	public void write(IMonitoringDataPacker packer,
			TestGroupSetMonitoringData data) throws IOException {
		// Must match read(): monitoring ID, test group ID, then input.
		packer.writeString(data.getMonitoringID());
		packer.writeString(data.getTestGroupID());
		packer.writeInt(data.getInput());
	}

}
