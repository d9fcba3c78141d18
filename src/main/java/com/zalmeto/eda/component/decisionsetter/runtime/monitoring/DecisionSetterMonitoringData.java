/*
 * Holds the fired categories of one Decision Setter run together with a monitoring ID, tagged with
 * type code 3 and version 1 for the monitoring framework.
 */
package com.zalmeto.eda.component.decisionsetter.runtime.monitoring;

import com.zalmeto.eda.framework.da.monitoring.IMonitoringData;

import java.util.ArrayList;
import java.util.List;

/**
 * Monitoring Data container for Decision Setter component
 */
public class DecisionSetterMonitoringData
	implements IMonitoringData
{

	/**
	 * Starts empty rather than null, so writing a fresh instance emits a category count of 0.
	 */
	private List<FiredCategory> results = new ArrayList<>();
	private String monitoringID;

	@Override
	public byte getType()
	{
		return 3;
	}

	@Override
	public byte getVersion()
	{
		return 1;
	}

	public List<FiredCategory> getResults()
	{
		return results;
	}

	public void setResults(List<FiredCategory> results)
	{
		this.results = results;
	}

    public String getMonitoringID()
    {
        return monitoringID;
    }

    public void setMonitoringID(String monitoringID)
    {
        this.monitoringID = monitoringID;
    }
}
