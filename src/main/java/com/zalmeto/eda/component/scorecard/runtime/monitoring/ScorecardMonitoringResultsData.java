/*
 * Holds one per-result monitoring entry: an int id, followed by an outcome id, a characteristic
 * value, a two-element string matrix and a scoring function score, all held as strings. The matrix
 * is copied on both get and set, so callers never share the stored array.
 */
package com.zalmeto.eda.component.scorecard.runtime.monitoring;

import java.util.Arrays;

public class ScorecardMonitoringResultsData {
	private int id;
	private String outcomeID;
	private String characteristicValue;
	private String[] matrix = new String[2];
	private String scoringFunctionScore;
	
	public String getCharacteristicValue() {
		return characteristicValue;
	}
	public void setCharacteristicValue(String characteristicValue) {
		this.characteristicValue = characteristicValue;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String[] getMatrix() {
		return Arrays.copyOf(matrix, matrix.length);
	}
	public void setMatrix(String[] matrix) {
		// The copy keeps the length of the array passed in, and ScorecardMonitoringDataHandler
		// always passes two entries.
		this.matrix = Arrays.copyOf(matrix, matrix.length);
	}
	public String getOutcomeID() {
		return outcomeID;
	}
	public void setOutcomeID(String outcomeID) {
		this.outcomeID = outcomeID;
	}
	public String getScoringFunctionScore() {
		return scoringFunctionScore;
	}
	public void setScoringFunctionScore(String scoringFunctionScore) {
		this.scoringFunctionScore = scoringFunctionScore;
	}

}
