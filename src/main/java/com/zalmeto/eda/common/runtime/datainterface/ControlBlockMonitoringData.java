/*
 * Carries a control block's alias, edition number, error count and error codes as monitoring data
 * of type 0, version 1. MonitoringDataStore passes all four to the JSON header.
 */
package com.zalmeto.eda.common.runtime.datainterface;

import com.zalmeto.eda.framework.da.monitoring.IMonitoringData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ControlBlockMonitoringData implements IMonitoringData
{

    private int editionNumber;
    private String alias;
    private int errorCount;
    /**
     * Starts as an empty immutable list, so getErrorCodes returns an empty list rather than null
     * until setErrorCodes runs. The setter copies its argument, so later changes to the caller's
     * collection don't show here, and a null argument throws.
     */
    private List<String> errorCodes = Collections.emptyList();


    @Override
    public byte getType() {
        return 0;
    }

    @Override
    public byte getVersion() {
        return 1;
    }


    public int getEditionNumber() {
        return editionNumber;
    }


    public void setEditionNumber( int editionNumber ) {
        this.editionNumber = editionNumber;
    }


    public String getAlias() {
        return alias;
    }


    public void setAlias( String alias ) {
        this.alias = alias;
    }


    public int getErrorCount() {
        return errorCount;
    }


    public void setErrorCount( int errorCount ) {
        this.errorCount = errorCount;
    }


    public List<String> getErrorCodes() {
        return Collections.unmodifiableList(errorCodes);
    }


    public void setErrorCodes( Collection<String> errorCodes ) {
        this.errorCodes = new ArrayList<String>(errorCodes);
    }
}
