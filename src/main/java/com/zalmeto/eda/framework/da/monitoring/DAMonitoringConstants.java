/*
 * Shared constants for the monitoring wire format: text encoding, the handler definition resource,
 * record header size and the sentinels used for null values.
 */
package com.zalmeto.eda.framework.da.monitoring;

@SuppressWarnings("squid:S1192")
public final class DAMonitoringConstants {

    private DAMonitoringConstants() {}

    public static final String UTF_8 = "UTF-8";

    public static final String MONITORING_DATA_HANDLER_DEFINITION_PATH = "MonitoringDataHandlerDefinition.properties";

    /**
     * A record header is one type byte, one version byte and the 4-byte payload length that
     * readers take with readInt.
     */
    public static final int HEADER_LENGTH = 6;

    @SuppressWarnings("squid:S1444")
    public static final String NULL_STRING = "\0";

    public static final long NULL_DATE_IN_MILLIS = Long.MIN_VALUE;
}
