/*
 * Packs and unpacks TransactionMonitoringData as a date followed by the bizKey string. read must
 * mirror the order used by write.
 */
package com.zalmeto.eda.common.runtime.datainterface;

import com.zalmeto.eda.framework.da.monitoring.IMonitoringData;
import com.zalmeto.eda.framework.da.monitoring.IMonitoringDataHandler;
import com.zalmeto.eda.framework.da.monitoring.IMonitoringDataPacker;
import com.zalmeto.eda.framework.da.monitoring.IMonitoringDataUnpacker;

import java.io.IOException;

public class TransactionMonitoringDataHandler implements IMonitoringDataHandler<TransactionMonitoringData>
{

    @Override
    public IMonitoringData read( IMonitoringDataUnpacker unpacker ) throws IOException {
        TransactionMonitoringData data = new TransactionMonitoringData();
        data.setTimestamp(unpacker.readDate());
        // Going through setBizKey trims the unpacked key, so a read value never has surrounding
        // whitespace.
        data.setBizKey(unpacker.readString());
        return data;
    }

    @Override
    public void write( IMonitoringDataPacker packer , TransactionMonitoringData data ) throws IOException {
        packer.writeDate(data.getTimestamp());
        packer.writeString(data.getBizKey());
    }
}
