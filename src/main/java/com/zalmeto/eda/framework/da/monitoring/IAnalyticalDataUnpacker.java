package com.zalmeto.eda.framework.da.monitoring;

import java.io.IOException;
import java.util.List;

/**
 * getUnpackedTransaction, nextMonitoringData and getAllMonitoringData all draw from the same data
 * and the same held-back item. Mixing them splits the items between the calls, and each item is
 * returned only once.
 */
public interface IAnalyticalDataUnpacker {

    /**
     * Returns <code>true</code> if the underlying data can still read more monitoring data; <code>false</code> otherwise.
     *
     * @return <code>true</code> if the underlying data can still read more monitoring data; <code>false</code> otherwise.
     * @throws IOException if an error occurs while reading data.
     */
    boolean hasMoreMonitoringData() throws IOException;

    /**
     * Gets the unpacked transaction.
     *
     * @return the formatted transaction.
     * @throws AnalyticalDataUnpackerException if an error occurs while unpacking the transaction.
     * @throws IOException                     if an I/O error occurs while unpacking the transaction.
     */
    UnpackedTransaction getUnpackedTransaction() throws AnalyticalDataUnpackerException, IOException;

    /**
     * Gets the next unpacked monitoring data.
     *
     * @return the next monitoring data.
     * @throws IOException if an error occurs while unpacking data.
     * @throws IllegalStateException if there are no more data to be unpacked.
     */
    IMonitoringData nextMonitoringData() throws IOException;

    /**
     * Gets all of the data available from this unpacker.
     *
     * @return all of the data available from this unpacker.
     * @throws IOException if an error occurs while unpacking data.
     */
    List<IMonitoringData> getAllMonitoringData() throws IOException;
}
