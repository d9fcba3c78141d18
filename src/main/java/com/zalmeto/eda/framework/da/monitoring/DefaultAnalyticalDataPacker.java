/*
 * Packs monitoring records into an in-memory buffer for sending. For each record, write frames a
 * type byte, a version byte, a payload length and the payload bytes. The payload comes from the
 * handler that the handler manager returns for that type and version, which writes into the shared
 * packer. toByteArray and writeTo then emit the whole buffer behind a total-length prefix, the
 * framing that DefaultAnalyticalDataUnpacker reads back.
 */
package com.zalmeto.eda.framework.da.monitoring;

import com.zalmeto.eda.framework.da.monitoring.dataobservation.IProtocolHandler;
import com.zalmeto.eda.framework.da.monitoring.loader.MonitoringDataHandlerManager;
import com.zalmeto.eda.framework.da.monitoring.util.Integers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class DefaultAnalyticalDataPacker implements IProtocolHandler {

    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private IMonitoringDataPacker packer;
    private MonitoringDataHandlerManager handlerManager;

    public DefaultAnalyticalDataPacker(IMonitoringDataPacker packer, MonitoringDataHandlerManager handlerManager) {
        this.packer = packer;
        this.handlerManager = handlerManager;
    }

    public void write(IMonitoringData data) throws IOException {
        // A record whose type and version are both 0 is dropped and adds nothing to the buffer.
        if ((data.getType() == 0) && (data.getVersion() == 0))
            return;

        // The record is built in its own buffer so that a failing handler leaves the main buffer
        // unchanged.
        ByteArrayOutputStream internalBuffer = new ByteArrayOutputStream();

        try {
            internalBuffer.write(data.getType());
            internalBuffer.write(data.getVersion());
            IMonitoringDataHandler handler = handlerManager.getMonitoringDataHandler(data.getType(), data.getVersion());
            handler.write(packer, data);
            internalBuffer.write(Integers.toBytes(packer.size()));
            packer.writeTo(internalBuffer);
        } finally {
            // The packer is cleared even after a failure, so the next record does not carry stale
            // payload bytes.
            packer.clear();
        }

        internalBuffer.writeTo(buffer);
    }

    public byte[] toByteArray() {
        // The result is the length prefix followed by the buffered records; the prefix counts only
        // the record bytes, not itself.
        byte[] bufferSize = Integers.toBytes(buffer.size());

        byte[] copy = new byte[bufferSize.length + buffer.size()];
        System.arraycopy(bufferSize, 0, copy, 0, bufferSize.length);

        int nextIndex = bufferSize.length;
        System.arraycopy(buffer.toByteArray(), 0, copy, nextIndex, buffer.size());

        return copy;
    }

    /**
     * The buffer is not reset, so calling this twice emits the same records twice.
     */
    public void writeTo(OutputStream out) throws IOException {
        out.write(Integers.toBytes(buffer.size()));
        buffer.writeTo(out);
    }

}
