/*
 * Composite node of the monitoring tree: it collects child records and carries an iteration count,
 * while its own characteristic maps stay empty because both setters throw
 * UnsupportedOperationException.
 */
package com.zalmeto.eda.framework.da.monitoring.dataobservation.capturestore;

import com.zalmeto.eda.framework.da.monitoring.IMonitoringData;

import java.util.Map;

public class ParentProcessDataObservationHierarchicalData	extends
																													AbstractDataObservationHierarchicalData {

	public ParentProcessDataObservationHierarchicalData(final String processIdIdentifier, int iteration,
																											final String componentName, final String componentType) {
		super(processIdIdentifier, componentName, componentType);
		// Iteration is clamped to at least 1: 0 or -3 become 1, while 4 stays 4.
		if (iteration < 1) {
			this.iteration = 1;
		} else {
			this.iteration = iteration;
		}
	}

	public void addComponent(final IMonitoringData data) {
		// Appends in call order, and the same record can be added twice.
		childComponents.add(data);
	}

	public void setInputCharacteristics(final Map<String, Object> inputCharacteristics) {
		throw new UnsupportedOperationException("Operation not supported.");
	}

	public void setOutputCharacteristics(final Map<String, Object> outputCharacteristics) {
		throw new UnsupportedOperationException("Operation not supported.");
	}

	public boolean hasMonitoredChildComponents() {
		return !childComponents.isEmpty();
	}
}
