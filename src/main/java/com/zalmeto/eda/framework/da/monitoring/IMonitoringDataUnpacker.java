package com.zalmeto.eda.framework.da.monitoring;

import java.io.IOException;
import java.util.Date;

/**
 * Reads back what an IMonitoringDataPacker wrote, in the same order.
 */
public interface IMonitoringDataUnpacker {

    boolean hasMoreMonitoringData() throws IOException;

    byte readByte() throws IOException;

    boolean readBoolean() throws IOException;

    int readInt() throws IOException;

    long readLong() throws IOException;

    float readFloat() throws IOException;

    double readDouble() throws IOException;

    Date readDate() throws IOException;

    String readString() throws IOException;

    IMonitoringData readEmbeddedMonitoringData() throws IOException;
}
