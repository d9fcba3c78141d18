/*
 * Holds one scorecard monitoring record: an identifier, three float scores (intermediate, final
 * and index) and a list of per-result entries. getType returns 2 and getVersion returns 1 as fixed
 * values. ScorecardMonitoringDataHandler writes and reads these fields in a set order, so adding a
 * field needs matching changes to both of its methods.
 */
package com.zalmeto.eda.component.scorecard.runtime.monitoring;

import com.zalmeto.eda.framework.da.monitoring.IMonitoringData;

import java.util.ArrayList;
import java.util.List;

public class ScorecardMonitoringData implements IMonitoringData {
	
	private String monitoringID;
	private float intermediateScore;
	private float finalScore;
	private float scoreIndex;
	/**
	 * Starts as an empty list, so a freshly built record writes a result count of 0.
	 */
	private List<ScorecardMonitoringResultsData> results = new ArrayList<ScorecardMonitoringResultsData>();


	@Override
	public byte getType() {
		return 2;
	}

	@Override
	public byte getVersion() {
		return 1;
	}

	public float getFinalScore() {
		return finalScore;
	}

	public void setFinalScore(float score) {
		this.finalScore = score;
	}

	public float getIntermediateScore() {
		return intermediateScore;
	}

	public void setIntermediateScore(float intermediateScore) {
		this.intermediateScore = intermediateScore;
	}

	public String getMonitoringID() {
		return monitoringID;
	}

	public void setMonitoringID(String monitoringID) {
		this.monitoringID = monitoringID;
	}

	public List<ScorecardMonitoringResultsData> getResults() {
		// Returns the live list, not a copy. The handler iterates over it when writing.
		return results;
	}

	public void setResults(List<ScorecardMonitoringResultsData> results) {
		this.results = results;
	}

    public float getScoreIndex() {
        return scoreIndex;
    }

    public void setScoreIndex(float scoreIndex) {
        this.scoreIndex = scoreIndex;
    }

}
