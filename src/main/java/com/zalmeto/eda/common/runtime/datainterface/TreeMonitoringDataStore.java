/*
 * Holds one monitoring data object; each addMonitoringData call replaces the previous one rather
 * than adding to it.
 */
package com.zalmeto.eda.common.runtime.datainterface;

import com.zalmeto.eda.framework.da.monitoring.IMonitoringData;

public class TreeMonitoringDataStore
{

    private IMonitoringData runtimeMonitoringData;


    public void addMonitoringData( IMonitoringData runtimeMonitoringData ) {
        this.runtimeMonitoringData = runtimeMonitoringData;
    }


    public IMonitoringData getMonitoringData() {
        return runtimeMonitoringData;
    }

}
