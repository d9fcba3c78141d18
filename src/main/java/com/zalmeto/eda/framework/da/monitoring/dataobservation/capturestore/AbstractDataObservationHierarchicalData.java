/*
 * Shared base for a tree of monitoring records: each node carries a process id, a component name
 * and type, a creation time in milliseconds, input and output characteristic maps and a list of
 * child records. Subclasses decide which parts can be written: the parent kind accepts children,
 * the child kind accepts characteristic maps, and both write the package-private fields directly
 * instead of going through setters here.
 */
package com.zalmeto.eda.framework.da.monitoring.dataobservation.capturestore;

import com.zalmeto.eda.framework.da.monitoring.IMonitoringData;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class AbstractDataObservationHierarchicalData implements IMonitoringData {

	List<IMonitoringData> childComponents = new LinkedList<>();
	/**
	 * Replaced wholesale by a subclass setter, so a view returned earlier by
	 * getInputCharacteristics keeps showing the old map.
	 */
	Map<String, Object> inputCharacteristics = new HashMap<>();
	Map<String, Object> outputCharacteristics = new HashMap<>();
	private String processIdIdentifier;
	/**
	 * Stays 0 unless a subclass sets it; the parent kind clamps it to at least 1.
	 */
	int iteration;
	private long timestamp;
	private String componentType;
	private String componentName;

	protected AbstractDataObservationHierarchicalData(final String processIdIdentifier, final String componentName,
	                                                  final String componentType) {
		this.processIdIdentifier = processIdIdentifier;
		this.componentName = componentName;
		this.componentType = componentType;
		// Milliseconds since the epoch at construction, never updated afterwards.
		this.timestamp = (new Date().getTime());
	}

	public abstract void setInputCharacteristics(Map<String, Object> inputCharacteristics);

	public abstract void setOutputCharacteristics(Map<String, Object> outputCharacteristics);

	public abstract void addComponent(IMonitoringData data);

	public abstract boolean hasMonitoredChildComponents();

	public byte getVersion() {
		return 0;
	}

	public byte getType() {
		return 0;
	}

	public String getProcessIdIdentifier() {
		return processIdIdentifier;
	}

	/**
	 * Removes the first element equal to data and returns true only if one was found.
	 */
	public boolean removeChildComponent(final AbstractDataObservationHierarchicalData data) {
		return childComponents.remove(data);
	}

	public long getTimestamp() {
		return timestamp;
	}

	public List<IMonitoringData> getChildComponents() {
		return Collections.unmodifiableList(childComponents);
	}

	public Map<String, Object> getInputCharacteristics() {
		return Collections.unmodifiableMap(inputCharacteristics);
	}

	public Map<String, Object> getOutputCharacteristics() {
		return Collections.unmodifiableMap(outputCharacteristics);
	}

	public String getComponentType() {
		return componentType;
	}

	public String getComponentName() {
		return componentName;
	}

	public int getIteration() {
		return iteration;
	}
}
