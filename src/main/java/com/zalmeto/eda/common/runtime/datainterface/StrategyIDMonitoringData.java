/*
 * Immutable holder for a strategy's alias, edition number and deployment timestamp, which
 * MonitoringDataStore passes to the JSON header.
 */
package com.zalmeto.eda.common.runtime.datainterface;

public final class StrategyIDMonitoringData
{
    public final String alias;
    public final int editionNumber;
    public final long deploymentTimestamp;


    public StrategyIDMonitoringData( String alias, int editionNumber, long deploymentTimestamp ) {
        this.alias = alias;
        this.editionNumber = editionNumber;
        this.deploymentTimestamp = deploymentTimestamp;
    }

}
