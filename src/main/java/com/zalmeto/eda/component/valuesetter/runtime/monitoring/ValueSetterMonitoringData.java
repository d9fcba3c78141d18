/*
 * Holds one value setter's monitoring record: a monitoring ID, leaf node and outcome IDs, and an
 * ordered map of name-to-value strings. The getters and setters are plain field access. getType
 * and getVersion return fixed constants. ValueSetterMonitoringDataHandler writes and reads these
 * fields.
 */
package com.zalmeto.eda.component.valuesetter.runtime.monitoring;

import com.zalmeto.eda.component.decisionprocessflow.runtime.ISegmentedProcessMonitoringData;
import com.zalmeto.eda.framework.da.monitoring.IMonitoringData;

import java.util.LinkedHashMap;
import java.util.Map;

public class ValueSetterMonitoringData implements IMonitoringData, ISegmentedProcessMonitoringData {

	private String monitoringID;
	private String leafNodeID;
	private String outcomeID;

	/**
	 * Insertion order is kept, and the handler writes entries in that order; adding a name that
	 * already exists replaces its value but keeps its first position.
	 */
	private Map<String, String> ldsValueMap = new LinkedHashMap<>();

	@Override
	public byte getType() {

		return 4;
	}

	@Override
	public byte getVersion() {

		return 1;
	}

	public String getMonitoringID() {
		return monitoringID;
	}

	public void setMonitoringID(final String monitoringID) {
		this.monitoringID = monitoringID;
	}

	@Override
	public String getLeafNodeId() {

		return leafNodeID;
	}

	@Override
	public void setLeafNodeId(final String leafNodeID) {
		this.leafNodeID = leafNodeID;
	}

	@Override
	public String getOutcomeId() {

		return outcomeID;
	}

	@Override
	public void setOutcomeId(final String outcomeId) {
		this.outcomeID = outcomeId;

	}

	public void addLdsValue(final String name, final String value) {
		ldsValueMap.put(name, value);
	}

	public Map<String, String> getLdsValueMap() {
		return ldsValueMap;
	}

	public void setLdsValueMap(final Map<String, String> ldsValueMap) {
		// Stores the given map by reference, so later changes by the caller show up here; the
		// handler passes in its own new map.
		this.ldsValueMap = ldsValueMap;
	}
}
