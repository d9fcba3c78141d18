/*
 * Contract for the handlers the factory returns: monitoring data goes in through write, and the
 * encoded result comes out as bytes or onto a stream.
 */
package com.zalmeto.eda.framework.da.monitoring.dataobservation;

import com.zalmeto.eda.framework.da.monitoring.IMonitoringData;

import java.io.IOException;
import java.io.OutputStream;

public interface IProtocolHandler {

    void write(IMonitoringData data) throws IOException;

    byte[] toByteArray();

    @Deprecated
    void writeTo(OutputStream out) throws IOException;
}
