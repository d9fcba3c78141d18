/*
 * Packs and unpacks ControlBlockMonitoringData as the alias string followed by the edition number
 * int. read must use the same order as write.
 */
package com.zalmeto.eda.common.runtime.datainterface;

import com.zalmeto.eda.framework.da.monitoring.IMonitoringData;
import com.zalmeto.eda.framework.da.monitoring.IMonitoringDataHandler;
import com.zalmeto.eda.framework.da.monitoring.IMonitoringDataPacker;
import com.zalmeto.eda.framework.da.monitoring.IMonitoringDataUnpacker;

import java.io.IOException;

public class ControlBlockMonitoringDataHandler implements IMonitoringDataHandler<ControlBlockMonitoringData>
{

    @Override
    public IMonitoringData read( IMonitoringDataUnpacker unpacker ) throws IOException {
        // Only alias and edition number go through the packer, so a read result always has error
        // count 0 and an empty error-code list.
        ControlBlockMonitoringData data = new ControlBlockMonitoringData();
        data.setAlias(unpacker.readString());
        data.setEditionNumber(unpacker.readInt());
        return data;
    }

    @Override
    public void write( IMonitoringDataPacker packer , ControlBlockMonitoringData data ) throws IOException {
        packer.writeString(data.getAlias());
        packer.writeInt(data.getEditionNumber());
    }
}
