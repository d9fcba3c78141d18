package com.zalmeto.eda.component.testgroups.runtime.monitoring;

import com.zalmeto.eda.component.decisionprocessflow.runtime.ISegmentedProcessMonitoringData;
import com.zalmeto.eda.framework.da.monitoring.IMonitoringData;

/**
 * Runtime monitoring data for Test Group Set component
 */
public class TestGroupSetMonitoringData implements IMonitoringData,
		ISegmentedProcessMonitoringData {

	private int input;
	private String testGroupID;
	private String monitoringID;

	/**
	 * @return the input
	 */
	public int getInput() {
		return input;
	}
	/**
	 * @param input the input to setValue
	 */
	public void setInput(int input) {
		this.input = input;
	}
	/**
	 * @return the testGroupID
	 */
	public String getTestGroupID() {
		return testGroupID;
	}
	/**
	 * @param testGroupID the testGroupID to setValue
	 */
	public void setTestGroupID(String testGroupID) {
		this.testGroupID = testGroupID;
	}


	@Override
	public byte getType() {
		// Fixed record type code returned for every instance; it does not depend on any field
		// value.
		return 5;
	}

	@Override
	public byte getVersion() {
		// Paired with the field order TestGroupSetMonitoringDataHandler uses: monitoring ID, test
		// group ID, then input.
		return 1;
	}

	/**
	 * Not used
	 */
	@Override
	public String getOutcomeId() {
		// The handler never writes or reads outcome or leaf node IDs, so these four accessors
		// throw instead of returning a value.
		throw new UnsupportedOperationException();
	}

	/**
	 * Not used
	 * @param outcomeID
	 */
	@Override
	public void setOutcomeId(String outcomeID) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Not used
	 */
	@Override
	public String getLeafNodeId() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Not used
	 * @param leafNodeID
	 */
	@Override
	public void setLeafNodeId(String leafNodeID) {
		throw new UnsupportedOperationException();
	}
	/**
	 * @return the monitoringID
	 */
	public String getMonitoringID() {
		return monitoringID;
	}
	/**
	 * @param monitoringID the monitoringID to setValue
	 */
	public void setMonitoringID(String monitoringID) {
		this.monitoringID = monitoringID;
	}

}
