package com.zalmeto.eda.framework.da.monitoring;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An interface which can be used to convert the runtime-specific information into the internal data format.
 */
@Deprecated
public interface IAnalyticalDataPacker {

    /**
     * Writes the object into the buffer.
     *
     * @param data the runtime data that will be packed.
     * @throws IOException if an error occurs while packing the data.
     */
    void write(IMonitoringData data) throws IOException;

    /**
     * Converts the buffer into a byte array.
     *
     * @return a byte array representation of the packed runtime data.
     */
    byte[] toByteArray();

    /**
     * Writes the buffer into an output stream.
     *
     * @param out the stream where the data will be written.
     * @throws IOException if an error occurs while writing data into the stream.
     */
    void writeTo(OutputStream out) throws IOException;
}
