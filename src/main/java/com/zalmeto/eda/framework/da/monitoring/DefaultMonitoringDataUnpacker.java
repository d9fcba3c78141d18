/*
 * Decodes the value formats written by DefaultMonitoringDataPacker from a byte array or input
 * stream. Handlers pull fields in the same order they were written. Multi-byte reads loop until
 * the stream fills the request, and fail with EOFException if the stream ends first. Nested
 * records are dispatched to the handler that the manager returns for their type and version.
 */
package com.zalmeto.eda.framework.da.monitoring;

import com.zalmeto.eda.framework.da.monitoring.loader.MonitoringDataHandlerManager;
import com.zalmeto.eda.framework.da.monitoring.util.Bytes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DefaultMonitoringDataUnpacker implements IMonitoringDataUnpacker {

    private InputStream buffer;
    private MonitoringDataHandlerManager handlerManager;

    public DefaultMonitoringDataUnpacker(byte[] toBeUnpacked, MonitoringDataHandlerManager handlerManager) {
        this(new ByteArrayInputStream(toBeUnpacked), handlerManager);
    }

    public DefaultMonitoringDataUnpacker(InputStream toBeUnpacked, MonitoringDataHandlerManager handlerManager) {
        this.buffer = toBeUnpacked;
        this.handlerManager = handlerManager;
    }

    public boolean hasMoreMonitoringData() throws IOException {
        // End of data is judged by the stream's available() count, so a stream that reports 0
        // before it is truly finished stops reading early.
        return buffer.available() > 0;
    }

    /**
     * read may return fewer bytes than asked for, so the loop keeps filling from the current
     * offset.
     */
    private byte[] readBytes(int length) throws IOException {
        byte[] copy = new byte[length];
        int offset = 0;
        while (offset < copy.length) {
            int read = buffer.read(copy, offset, copy.length - offset);
            if (read < 0)
                throw new EOFException("Unexpected end of data while reading " + length + " bytes");
            offset += read;
        }
        return copy;
    }

    /**
     * Memory grows with the bytes actually read, in chunks of at most 8192, instead of being sized
     * up front from the declared length. A length of 20000 is read as 8192, 8192 and then 3616
     * bytes.
     */
    private byte[] readStringBytes(int length) throws IOException {
        if (length < 0)
            throw new IOException("Invalid string length: " + length);

        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
        byte[] chunk = new byte[Math.min(length, 8192)];
        int remaining = length;

        while (remaining > 0) {
            int read = buffer.read(chunk, 0, Math.min(remaining, chunk.length));
            if (read < 0)
                throw new EOFException("Unexpected end of data while reading a string of length " + length);
            out.write(chunk, 0, read);
            remaining -= read;
        }

        return out.toByteArray();
    }

    public byte readByte() throws IOException {
        // At end of stream, read returns -1, which this cast turns into the byte -1 rather than an
        // exception.
        return (byte) buffer.read();
    }

    public boolean readBoolean() throws IOException {
        byte b = readByte();

        // Only 0x01 reads as true; any other byte value reads as false.
        if (b == 0x01)
            return true;
        else
            return false;
    }

    public int readInt() throws IOException {
        return Bytes.toInteger(readBytes(4));
    }

    public long readLong() throws IOException {
        return Bytes.toLong(readBytes(8));
    }

    public float readFloat() throws IOException {
        return Float.intBitsToFloat(readInt());
    }

    public double readDouble() throws IOException {
        return Double.longBitsToDouble(readLong());
    }

    public Date readDate() throws IOException {
        long dateInMillis = readLong();

        // Long.MIN_VALUE is the sentinel that the packer writes for a null date.
        if (DAMonitoringConstants.NULL_DATE_IN_MILLIS == dateInMillis) {
            return null;
        } else {
            Calendar cal = new GregorianCalendar();
            cal.setTimeInMillis(dateInMillis);
            return cal.getTime();
        }
    }

    public String readString() throws IOException {
        int stringlength = readInt();
        String string = new String(readStringBytes(stringlength), DAMonitoringConstants.UTF_8);

        // The single NUL string maps back to null, so a written string containing just NUL also
        // reads as null.
        if (DAMonitoringConstants.NULL_STRING.equals(string))
            return null;
        else
            return string;
    }

    public IMonitoringData readEmbeddedMonitoringData() throws IOException {
        byte type = readByte();
        byte version = readByte();

        // The embedded payload length is read and discarded; the handler consumes the payload
        // itself.
        readInt();

        IMonitoringDataHandler handler = handlerManager.getMonitoringDataHandler(type, version);
        return handler.read(this);
    }
}
