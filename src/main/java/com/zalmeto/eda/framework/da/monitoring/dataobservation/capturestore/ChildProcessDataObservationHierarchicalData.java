/*
 * Leaf node of the monitoring tree: it takes input and output characteristic maps but refuses
 * children, so addComponent always throws UnsupportedOperationException and
 * hasMonitoredChildComponents is always false.
 */
package com.zalmeto.eda.framework.da.monitoring.dataobservation.capturestore;

import com.zalmeto.eda.framework.da.monitoring.IMonitoringData;

import java.util.Map;

public class ChildProcessDataObservationHierarchicalData	extends AbstractDataObservationHierarchicalData {

	public ChildProcessDataObservationHierarchicalData(final String processIdIdentifier, final String componentName, final String componentType) {
		super(processIdIdentifier, componentName, componentType);
	}

	public void setInputCharacteristics(final Map<String, Object> inputCharacteristics) {
		// The caller's map is kept by reference, not copied.
		this.inputCharacteristics = inputCharacteristics;
	}

	public void setOutputCharacteristics(final Map<String, Object> outputCharacteristics) {
		this.outputCharacteristics = outputCharacteristics;
	}

	public void addComponent(final IMonitoringData data) {
		throw new UnsupportedOperationException("Operation not supported.");
	}

	public boolean hasMonitoredChildComponents() {
		return false;
	}
}
