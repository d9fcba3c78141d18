package com.zalmeto.eda.framework.da.monitoring;

import com.zalmeto.eda.framework.da.monitoring.dataobservation.IProtocolHandler;
import com.zalmeto.eda.framework.da.monitoring.loader.MonitoringDataHandlerManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * Provides instances of {@link IAnalyticalDataUnpacker} and {@link IAnalyticalDataPacker}.
 */
@Deprecated
public final class AnalyticalDataFactory {

    private AnalyticalDataFactory () {}

    /**
     * Built once when the class loads from the definitions file, and shared by every packer and
     * unpacker this class returns.
     */
    public static final MonitoringDataHandlerManager HANDLER_MANAGER = new MonitoringDataHandlerManager(
            DAMonitoringConstants.MONITORING_DATA_HANDLER_DEFINITION_PATH);

    /**
     * Gets an instance of {@link com.zalmeto.eda.framework.da.monitoring.dataobservation.IProtocolHandler} which can
     * be use on runtimes to pack a collection of {@link IMonitoringData} instances into a series of bytes.
     *
     * @return an instance of {@link com.zalmeto.eda.framework.da.monitoring.dataobservation.IProtocolHandler} which can
     * be use on runtimes to pack a collection of {@link IMonitoringData} instances into a series of bytes.
     */
    public static IProtocolHandler getPacker() {
        // Each call returns a new packer with its own buffers, so callers never share packed
        // state.
        return new DefaultAnalyticalDataPacker(new DefaultMonitoringDataPacker(HANDLER_MANAGER), HANDLER_MANAGER);
    }

    /**
     * Gets an instance of {@link IAnalyticalDataUnpacker} which the runtime can use to unpack a series of bytes
     * into individual {@link IMonitoringData} messages.
     *
     * @param toBeUnpacked the series of bytes representing the encoded data.
     * @return an instance of {@link IAnalyticalDataUnpacker} which the runtime can use to unpack a series of bytes
     * into individual {@link IMonitoringData} messages.
     * @throws IOException if an error occurs preparing the unpacker.
     */
    public static IAnalyticalDataUnpacker getUnpacker(byte[] toBeUnpacked) throws IOException {
        // Construction reads the leading total-length prefix at once, so an IOException here comes
        // from the input bytes themselves.
        return new DefaultAnalyticalDataUnpacker(new DefaultMonitoringDataUnpacker(toBeUnpacked, HANDLER_MANAGER), HANDLER_MANAGER);
    }

    /**
     * Gets an instance of {@link IAnalyticalDataUnpacker} which the runtime can use to unpack a series of bytes
     * into individual {@link IMonitoringData} messages.
     *
     * @param toBeUnpacked the series of bytes representing the encoded data.
     * @return an instance of {@link IAnalyticalDataUnpacker} which the runtime can use to unpack a series of bytes
     * into individual {@link IMonitoringData} messages.
     * @throws IOException if an error occurs preparing the unpacker.
     */
    public static IAnalyticalDataUnpacker getUnpacker(InputStream toBeUnpacked) throws IOException {
        // The stream is read lazily after that first length prefix, so it must stay open while the
        // unpacker is used.
        return new DefaultAnalyticalDataUnpacker(new DefaultMonitoringDataUnpacker(toBeUnpacked, HANDLER_MANAGER), HANDLER_MANAGER);
    }
}
