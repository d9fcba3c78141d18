package com.zalmeto.eda.framework.da.monitoring;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

/**
 * Implementations are reused for many items, with size, writeTo and clear called after each one.
 * size must therefore count only the bytes since the last clear. Each write method needs a
 * matching unpacker read method so handlers can read fields back in the same order. Embedded data
 * is written as type, version, length and payload, like a top-level block.
 */
public interface IMonitoringDataPacker {

    /**
     * Writes a byte to the packer.
     *
     * @param b the byte to be written.
     */
    void writeByte(byte b);

    /**
     * Writes a boolean to the packer.
     *
     * @param b the boolean to be written.
     */
    void writeBoolean(boolean b);

    /**
     * Writes an integer to the packer.
     *
     * @param i the integer to be written.
     * @throws IOException if an error occurs while writing to the packer.
     */
    void writeInt(int i) throws IOException;

    /**
     * Writes a long to the packer.
     *
     * @param l the long to be written.
     * @throws IOException if an error occurs while writing to the packer.
     */
    void writeLong(long l) throws IOException;

    /**
     * Writes a float to the packer.
     *
     * @param f the float to be written.
     * @throws IOException if an error occurs while writing to the packer.
     */
    void writeFloat(float f) throws IOException;

    /**
     * Writes a double to the packer.
     *
     * @param d the double to be written.
     * @throws IOException if an error occurs while writing to the packer.
     */
    void writeDouble(double d) throws IOException;

    /**
     * Writes a date to the packer.
     *
     * @param d the date to be written.
     * @throws IOException if an error occurs while writing to the packer.
     */
    void writeDate(Date d) throws IOException;

    /**
     * Writes a string to the packer.
     *
     * @param s the string to be written.
     * @throws IOException if an error occurs while writing to the packer.
     */
    void writeString(String s) throws IOException;

    /**
     * Gets the size of the packer in bytes.
     *
     * @return the size of the packer in bytes.
     */
    int size();

    /**
     * Clears all data that has been written in the packer.
     */
    void clear();

    /**
     * Writes data from the packer into an output stream.
     *
     * @param out the output stream where the data will be written to.
     * @throws IOException if an error occurs while writing to the output stream.
     */
    void writeTo(OutputStream out) throws IOException;

    /**
     * Writes an {@link com.zalmeto.eda.framework.da.monitoring.IMonitoringData} to the packer.
     *
     * @param monitoringData the monitoring data to be written.
     * @throws IOException if an error occurs while writing to the packer.
     */
    void writeEmbeddedMonitoringData(IMonitoringData monitoringData) throws IOException;
}
