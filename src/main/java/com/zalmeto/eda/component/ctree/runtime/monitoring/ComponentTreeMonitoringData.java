/*
 * Holds one component tree monitoring record: a monitoring ID, a leaf node ID, an outcome ID and
 * at most one nested monitoring record. It reports a fixed type and version, and
 * ComponentTreeMonitoringDataHandler serializes its fields.
 */
package com.zalmeto.eda.component.ctree.runtime.monitoring;

import com.zalmeto.eda.component.decisionprocessflow.runtime.ISegmentedProcessMonitoringData;
import com.zalmeto.eda.framework.da.monitoring.IMonitoringData;

public class ComponentTreeMonitoringData implements IMonitoringData, ISegmentedProcessMonitoringData {

    private String monitoringID;
    private String leafNodeID;
    private String outcomeID;
    /**
     * Optional nested record, where null means none. The handler writes a presence flag, so a null
     * child round-trips as null.
     */
    private IMonitoringData child = null;

    public String getMonitoringID()
    {
        return monitoringID;
    }

    public void setMonitoringID(String monitoringID)
    {
        this.monitoringID = monitoringID;
    }

    @Override
    public String getLeafNodeId()
    {
        return leafNodeID;
    }

    @Override
    public void setLeafNodeId(String leafNodeID)
    {
        this.leafNodeID = leafNodeID;
    }

    @Override
    public String getOutcomeId()
    {
        return outcomeID;
    }

    @Override
    public void setOutcomeId(String outcomeId)
    {
        this.outcomeID = outcomeId;
    }

    /**
     * Type and version are constants, identical for every instance, and the handler's write method
     * does not write either of them.
     */
    @Override
    public byte getType()
    {
        return 0x30;
    }

    @Override
    public byte getVersion()
    {
        return 0x01;
    }

    public IMonitoringData getChild()
    {
        return child;
    }

    public void setChild(IMonitoringData child)
    {
        this.child = child;
    }
}
