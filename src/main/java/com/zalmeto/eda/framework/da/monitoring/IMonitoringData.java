package com.zalmeto.eda.framework.da.monitoring;

/**
 * An interface which identifies what data the runtime receives.
 *
 */
public interface IMonitoringData {

    /**
     * Gets the type of data.
     *
     * @return the type of data.
     */
    byte getType();

    /**
     * Gets the version of data.
     *
     * @return the version of data.
     */
    byte getVersion();
}
