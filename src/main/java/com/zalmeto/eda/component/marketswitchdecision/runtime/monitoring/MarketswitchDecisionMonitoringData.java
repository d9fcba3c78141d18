package com.zalmeto.eda.component.marketswitchdecision.runtime.monitoring;

import com.zalmeto.eda.framework.da.monitoring.IMonitoringData;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * <u><b>Class:</b></u>
 * MarketswitchDecisionMonitoringData 
 *
 * <u><b>Description:</b></u>
 * Marketswitch Decision monitoring data holder
 * 
 * </pre>
 */
public class MarketswitchDecisionMonitoringData implements IMonitoringData {

	private String monitoringID;
	
	private List<List<String>>inputs;
	
	private List<MarketswitchDecisionMonitoringDecisionData>decisions;
	
	public MarketswitchDecisionMonitoringData(){
		// Both lists start empty and never null, so addInputChar and addSingleDecision work before
		// any setter is called.
		this.inputs = new ArrayList<List<String>>();
		this.decisions = new ArrayList<MarketswitchDecisionMonitoringDecisionData>();
	}
	
	/**
	 * Method getMonitoringID
	 * @return String with monitoring ID
	 */
	public String getMonitoringID() {
		return monitoringID;
	}

	/**
	 * Method setMonitoringID
	 * @param monitoringID - String monitoring ID value
	 */
	public void setMonitoringID(String monitoringID) {
		this.monitoringID = monitoringID;
	}

	/**
	 * Method getInputs
	 * @return List<List< String>> of inputs data
	 */
	public List<List<String>> getInputs() {
		return inputs;
	}

	/**
	 * Method setInputs
	 * @param inputsRepr - List<List< String>> object values
	 */
	public void setInputs(List<List<String>> inputsRepr) {
		// The caller's list is stored as is, so later changes to it show here. A null list makes
		// addInputChar and the handler's write fail.
		this.inputs = inputsRepr;
	}
	
	/**
	 * Method addInputChar
	 * @param inputRepr - List<String> inputs value to add
	 */
	public void addInputChar(List<String> inputRepr) {
		this.inputs.add(inputRepr);
	}

	/**
	 * Method getDecisions
	 * @return List<MarketswitchDecisionMonitoringDecisionData> decisions list
	 */
	public List<MarketswitchDecisionMonitoringDecisionData> getDecisions() {
		return decisions;
	}

	/**
	 * Method setDecisions
	 * @param decisions - List<MarketswitchDecisionMonitoringDecisionData> decisions list value to set
	 */
	public void setDecisions(List<MarketswitchDecisionMonitoringDecisionData> decisions) {
		this.decisions = decisions;
	}

	/**
	 * Method addSingleDecision
	 * @param decision - MarketswitchDecisionMonitoringDecisionData to add to decisions list
	 */
	public void addSingleDecision(MarketswitchDecisionMonitoringDecisionData decision){
		this.decisions.add(decision);
	}
	
	/**
	 * Method getDecisionAtIndex
	 * @param index - int representing searched index
	 * @return MarketswitchDecisionMonitoringDecisionData value under index
	 */
	public MarketswitchDecisionMonitoringDecisionData getDecisionAtIndex(int index){
		// Only an index past the end returns null; a negative index still throws from get.
		if(index >= this.decisions.size()){
			return null;
		}
		return this.decisions.get(index);
	}
	
	/**
	 * Method getType
	 * @return byte value
	 */
	@Override
	public byte getType() {
		// The type and version are fixed values. Version 1 goes with the field order that
		// MarketswitchDecisionMonitoringDataHandler writes and reads.
		return 8;
	}

	/**
	 * Method getVersion
	 * @return byte value 
	 */
	@Override
	public byte getVersion() {
		return 1;
	}

}
