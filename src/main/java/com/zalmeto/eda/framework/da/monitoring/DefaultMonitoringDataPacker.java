/*
 * Serializes primitive values, dates, strings and nested monitoring records into a growable byte
 * buffer. The handlers use it to write one record's payload. The caller reads size() and writeTo()
 * to frame that payload and then calls clear() before the next record. Nested records reuse the
 * type, version, length and payload framing through a throwaway packer.
 */
package com.zalmeto.eda.framework.da.monitoring;

import com.zalmeto.eda.framework.da.monitoring.loader.MonitoringDataHandlerManager;
import com.zalmeto.eda.framework.da.monitoring.util.Integers;
import com.zalmeto.eda.framework.da.monitoring.util.Longs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DefaultMonitoringDataPacker implements IMonitoringDataPacker {

    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private MonitoringDataHandlerManager handlerManager;

    public DefaultMonitoringDataPacker(MonitoringDataHandlerManager handlerManager) {
        this.handlerManager = handlerManager;
    }

    public void writeByte(byte b) {
        buffer.write(b);
    }

    /**
     * Booleans take one byte, 0x01 for true and 0x00 for false.
     */
    public void writeBoolean(boolean b) {
        if (b)
            writeByte((byte) 0x01);
        else
            writeByte((byte) 0x00);
    }

    private void writeBytes(byte[] bytes) throws IOException {
        buffer.write(bytes);
    }

    public void writeInt(int i) throws IOException {
        writeBytes(Integers.toBytes(i));
    }

    public void writeLong(long l) throws IOException {
        writeBytes(Longs.toBytes(l));
    }

    /**
     * Floats and doubles are stored as their raw IEEE bit patterns, so NaN payloads and negative
     * zero survive the round trip.
     */
    public void writeFloat(float f) throws IOException {
        writeInt(Float.floatToIntBits(f));
    }

    public void writeDouble(double d) throws IOException {
        writeLong(Double.doubleToLongBits(d));
    }

    /**
     * A null date is written as Long.MIN_VALUE, which the reader turns back into null, so a real
     * date at that instant also reads back as null.
     */
    public void writeDate(Date d) throws IOException {
        if (d == null) {
            writeLong(DAMonitoringConstants.NULL_DATE_IN_MILLIS);
        } else {
            Calendar cal = new GregorianCalendar();
            cal.setTime(d);
            writeLong(cal.getTimeInMillis());
        }
    }

    /**
     * Writes the UTF-8 byte count and then the bytes, so "é" is written as length 2 followed by
     * two bytes. A null string is sent as a single NUL character.
     */
    public void writeString(String s) throws IOException {
        byte[] stringBytes;

        if (s == null) {
            stringBytes = DAMonitoringConstants.NULL_STRING.getBytes(DAMonitoringConstants.UTF_8);
        } else {
            stringBytes = s.getBytes(DAMonitoringConstants.UTF_8);
        }

        writeInt(stringBytes.length);
        writeBytes(stringBytes);
    }

    public int size() {
        return buffer.size();
    }

    /**
     * reset keeps the allocated capacity, so a reused packer does not reallocate for each record.
     */
    public void clear() {
        buffer.reset();
    }

    public void writeTo(OutputStream out) throws IOException {
        buffer.writeTo(out);
    }

    public void writeEmbeddedMonitoringData(IMonitoringData monitoringData) throws IOException {
        byte type = monitoringData.getType();
        byte version = monitoringData.getVersion();

        writeByte(type);
        writeByte(version);

        IMonitoringDataHandler handler = handlerManager.getMonitoringDataHandler(type, version);
        // A separate packer is used so the payload length is known before the payload bytes are
        // appended.
        DefaultMonitoringDataPacker tempPacker = new DefaultMonitoringDataPacker(handlerManager);

        handler.write(tempPacker, monitoringData);

        writeInt(tempPacker.size());
        tempPacker.writeTo(buffer);
    }
}
