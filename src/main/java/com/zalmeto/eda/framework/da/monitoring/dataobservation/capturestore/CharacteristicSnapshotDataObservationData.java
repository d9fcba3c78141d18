/*
 * Holds one named map of characteristic values as a monitoring record, with type and version both
 * reported as 0.
 */
package com.zalmeto.eda.framework.da.monitoring.dataobservation.capturestore;

import com.zalmeto.eda.framework.da.monitoring.IMonitoringData;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CharacteristicSnapshotDataObservationData implements IMonitoringData {

	private Map<String, Object> characteristicSnapshotMap = new HashMap<>();
	private String characteristicsSnapshotName;

	public CharacteristicSnapshotDataObservationData(final String snapshotName) {
		this.characteristicsSnapshotName = snapshotName;
	}

	/**
	 * Stores the caller's map itself rather than a copy, so later changes to it show through the
	 * getter's read-only view.
	 */
	public void setCharacteristicSnapshotMap(final Map<String, Object> characteristicSnapshotMap) {
		this.characteristicSnapshotMap = characteristicSnapshotMap;
	}

	public byte getVersion() {
		return 0;
	}

	public byte getType() {
		return 0;
	}

	public Map<String, Object> getCharacteristicSnapshotMap() {
		return Collections.unmodifiableMap(characteristicSnapshotMap);
	}

	public String getSnapshotName() {
		return characteristicsSnapshotName;
	}
}
