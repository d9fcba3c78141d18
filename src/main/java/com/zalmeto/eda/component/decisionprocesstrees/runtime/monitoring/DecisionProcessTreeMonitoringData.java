package com.zalmeto.eda.component.decisionprocesstrees.runtime.monitoring;

import com.zalmeto.eda.component.decisionprocessflow.runtime.ISegmentedProcessMonitoringData;
import com.zalmeto.eda.framework.da.monitoring.IMonitoringData;

import java.util.ArrayList;
import java.util.List;

/**
 * Monitoring data for Decision Process Tree component
 */
public class DecisionProcessTreeMonitoringData
    implements IMonitoringData, ISegmentedProcessMonitoringData
{
    /**
     * Written first by the handler, then the leaf node ID and the outcome ID. The handler reads
     * them back in that same order.
     */
    private String monitoringID;
    private String leafNodeID;
    private String outcomeID;
    /**
     * Starts empty rather than null, so a record with no children can still be written. setChilds
     * replaces the list without copying it.
     */
    private List<IMonitoringData> childs = new ArrayList<>();

    @Override
    public byte getType()
    {
        return 49;
    }

    @Override
    public byte getVersion()
    {
        return 1;
    }

    public String getMonitoringID()
    {
        return monitoringID;
    }

    /**
     * Set monitoring ID to identify the implementation of {@link ISegmentedProcessMonitoringData} interface
     * @param monitoringID UUID as String
     */
    public void setMonitoringID(String monitoringID)
    {
        this.monitoringID = monitoringID;
    }

    /**
     * Outcome ID that identifies an outcome path in this segmented process
     */
    @Override
    public String getOutcomeId()
    {
        return outcomeID;
    }

    @Override
    public void setOutcomeId(String outcomeId) {
        this.outcomeID = outcomeId;
    }

    /**
     * ID of the last executed process in an outcome path. Might be NULL
     */
    @Override
    public String getLeafNodeId()
    {
        return leafNodeID;
    }

    @Override
    public void setLeafNodeId(String leafNodeId) {
        this.leafNodeID = leafNodeId;
    }

    public List<IMonitoringData> getChilds()
    {
        return childs;
    }

    public void setChilds(List<IMonitoringData> childs)
    {
        this.childs = childs;
    }
}
