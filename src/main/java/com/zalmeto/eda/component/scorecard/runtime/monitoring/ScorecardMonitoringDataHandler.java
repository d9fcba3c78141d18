/*
 * Converts a ScorecardMonitoringData record to and from the monitoring packer format. write emits,
 * in order, the monitoring id, the intermediate, final and index scores, and the result count. For
 * each result it then writes the id, outcome id, characteristic value, two matrix strings and
 * scoring function score. read consumes exactly the same sequence, so the two methods must change
 * together or every later field is misread.
 */
package com.zalmeto.eda.component.scorecard.runtime.monitoring;

import com.zalmeto.eda.framework.da.monitoring.IMonitoringData;
import com.zalmeto.eda.framework.da.monitoring.IMonitoringDataHandler;
import com.zalmeto.eda.framework.da.monitoring.IMonitoringDataPacker;
import com.zalmeto.eda.framework.da.monitoring.IMonitoringDataUnpacker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ScorecardMonitoringDataHandler implements IMonitoringDataHandler<ScorecardMonitoringData> {
	public IMonitoringData read(IMonitoringDataUnpacker d) throws IOException {
		ScorecardMonitoringData data = new ScorecardMonitoringData();
		data.setMonitoringID(d.readString());
		data.setIntermediateScore(d.readFloat());
		data.setFinalScore(d.readFloat());
		data.setScoreIndex(d.readFloat()); 
		// The count that write stored drives the loop; a count of 0 gives the record an empty
		// list.
		int size = d.readInt();
		List<ScorecardMonitoringResultsData> l = new ArrayList<ScorecardMonitoringResultsData>();
		for (int i=0;i<size;i++) {
			ScorecardMonitoringResultsData d1 = new ScorecardMonitoringResultsData();
			d1.setId(d.readInt());
			d1.setOutcomeID(d.readString());
			d1.setCharacteristicValue(d.readString());
			// A fresh two-element array is built for every entry, matching the two strings that
			// write always emits.
			String[] matrix = new String[2];
			matrix[0] = d.readString();
			matrix[1] = d.readString();
			d1.setMatrix(matrix);
			d1.setScoringFunctionScore(d.readString());
			l.add(d1);
		}
		data.setResults(l);
		return data;
	}

	public void write(IMonitoringDataPacker packer, ScorecardMonitoringData data)
			throws IOException {
		packer.writeString(data.getMonitoringID());
		packer.writeFloat(data.getIntermediateScore());
		packer.writeFloat(data.getFinalScore());	
		packer.writeFloat(data.getScoreIndex());
		packer.writeInt(data.getResults().size());
                
		Iterator<ScorecardMonitoringResultsData> iter = data.getResults().iterator();
		while (iter.hasNext()) {
			ScorecardMonitoringResultsData d = iter.next();
			packer.writeInt(d.getId());
			packer.writeString(d.getOutcomeID());
			// A null characteristic value is written as an empty string, so it comes back non-null
			// after a round trip.
			if (d.getCharacteristicValue() == null) {
                            packer.writeString("");
			} else {
			    packer.writeString(d.getCharacteristicValue());
			}
			String[] matrix = d.getMatrix();
			// If either matrix entry is null, both are written blank. For example, {"A", null} is
			// written as two blanks and reads back without "A".
			if (matrix[0] == null || matrix[1] == null) {
                            packer.writeString("");
                            packer.writeString("");
			} else {
			    packer.writeString(matrix[0]);
			    packer.writeString(matrix[1]);
			}
			if (d.getScoringFunctionScore() == null) {
			    packer.writeString("");
			} else {
			    packer.writeString(d.getScoringFunctionScore());
			}
		}
	}
}
