/*
 * Converts MarketswitchDecisionMonitoringData to and from a monitoring packer stream. The format
 * has no field tags, so read must consume values in exactly the order write emits them, and each
 * list is preceded by its size. The layout is: the monitoring ID; the input count M, then for each
 * input its string count and strings; the decision count K, then for each decision its id, name,
 * metric count N and N name/double pairs. Changing one method without the other shifts every later
 * field.
 */
package com.zalmeto.eda.component.marketswitchdecision.runtime.monitoring;

import com.zalmeto.eda.framework.da.monitoring.IMonitoringDataHandler;
import com.zalmeto.eda.framework.da.monitoring.IMonitoringDataPacker;
import com.zalmeto.eda.framework.da.monitoring.IMonitoringDataUnpacker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * <u><b>Class:</b></u>
 * MarketswitchDecisionMonitoringDataHandler 
 *
 * <u><b>Description:</b></u>
 * Market switch decision monitoring data handler
 * </pre>
 */
public class MarketswitchDecisionMonitoringDataHandler implements
		IMonitoringDataHandler<MarketswitchDecisionMonitoringData> {
	
	/**
	 * Writing the count first tells read how many entries follow; for example, inputs of sizes 3
	 * and 1 are written as int 2, int 3, three strings, int 1, one string.
	 */
	@Override
	public void write(IMonitoringDataPacker packer,
			MarketswitchDecisionMonitoringData monitoringData) throws IOException {
		
		packer.writeString(monitoringData.getMonitoringID());
		final int inputsNumberM = monitoringData.getInputs().size();
		packer.writeInt(inputsNumberM);
		for(List<String> inputChar : monitoringData.getInputs()){
			packer.writeInt(inputChar.size());
			for(String singleSMValue : inputChar){
				packer.writeString(singleSMValue);
			}
		}
		final int decisionsNumberK = monitoringData.getDecisions().size();
		packer.writeInt(decisionsNumberK);
		for(MarketswitchDecisionMonitoringDecisionData singleDecision : monitoringData.getDecisions()){
			// The Integer id is unboxed for writeInt, so every decision needs a non-null id.
			packer.writeInt(singleDecision.getDecisionId());
			packer.writeString(singleDecision.getDecisionName());
			final int numberOfMetricsN = singleDecision.getDecisionMetrics().size();
			packer.writeInt(numberOfMetricsN);
			// Every metric slot must hold a MetricValue, because the name and value are read from
			// each entry.
			for(MetricValue metric : singleDecision. getDecisionMetrics()){
				packer.writeString(metric.getMetricName());
				packer.writeDouble(metric.getValue());
			}
		}

	}

	/**
	 * Builds a new holder and appends inputs and decisions in stream order, so their list
	 * positions match the order in which they were written.
	 */
	@Override
	public MarketswitchDecisionMonitoringData read(IMonitoringDataUnpacker unpacker)
			throws IOException {
		
		final MarketswitchDecisionMonitoringData modMonitoringData = new MarketswitchDecisionMonitoringData();
		//read monitoring id
		final String monitoringID = unpacker.readString();
		modMonitoringData.setMonitoringID(monitoringID);
		final int inputsNumberM = unpacker.readInt();
		//read inputs
		for(int i=0; i< inputsNumberM; i++){
			final int charReprNumber = unpacker.readInt();
			final List<String> inputCharRepr = new ArrayList<String>(charReprNumber);
			for(int j = 0; j< charReprNumber; j++){
				inputCharRepr.add(unpacker.readString());
			}
			modMonitoringData.addInputChar(inputCharRepr);
		}
		//read decisions
		final int numberOfDecisionsK = unpacker.readInt();
		for(int i = 0; i < numberOfDecisionsK; i++){
			final Integer decisionID = unpacker.readInt();
			final String decisionName = unpacker.readString();
			final int numberOfMetricsN = unpacker.readInt();
			// The constructor pre-fills N null slots; setMetricValueAtIndex relies on List.set,
			// which needs each slot to exist already.
			final MarketswitchDecisionMonitoringDecisionData decisionData = new MarketswitchDecisionMonitoringDecisionData(numberOfMetricsN);
			decisionData.setDecisionId(decisionID);
			decisionData.setDecisionName(decisionName);
			for(int j = 0; j < numberOfMetricsN; j++){
				//create metric values
				final String metricName = unpacker.readString(); 
				final double metricValue = unpacker.readDouble();
				final MetricValue metric = new MetricValue(metricName,metricValue);
				// Index j keeps the metrics in the order they were written.
				decisionData.setMetricValueAtIndex(j, metric);
			}
			modMonitoringData.addSingleDecision(decisionData);			
		}
		return modMonitoringData;
	}


}
