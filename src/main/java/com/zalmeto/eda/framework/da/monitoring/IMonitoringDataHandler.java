/*
 * Converts one kind of monitoring record between its object form and packed payload bytes.
 */
package com.zalmeto.eda.framework.da.monitoring;

import java.io.IOException;

public interface IMonitoringDataHandler<MD extends IMonitoringData> {

    IMonitoringData read(IMonitoringDataUnpacker unpacker) throws IOException;

    void write(IMonitoringDataPacker packer, MD data) throws IOException;
}
