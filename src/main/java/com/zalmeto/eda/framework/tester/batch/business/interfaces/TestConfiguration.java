/*
 * Holds serializable batch test settings: two lists of strategy names, a map from interface pack
 * IDs to characteristic names for external data sources, a directory and a workflow flag. Setters
 * copy incoming lists and getters return unmodifiable views, so callers cannot change the stored
 * lists through them. A null field reads back as an empty collection. A characteristic can only be
 * added under an interface pack ID that was first registered with addExternalDataSource.
 */
package com.zalmeto.eda.framework.tester.batch.business.interfaces;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestConfiguration implements Serializable {

	private static final long serialVersionUID = 4907103777309983823L;
	
	private List<String> daStrategies;
	private List<String> eaStrategies;
	private Map<String, List<String>> externalDataSources;
	private File eaTmpDir;
	private boolean isWorkflow;
	
	public List<String> getDaStrategies() {
		if (daStrategies == null) {
			return Collections.<String>emptyList();
		}
		
		return Collections.unmodifiableList(daStrategies);
	}
	
	public void setDaStrategies(List<String> daStrategies) {
		if (daStrategies == null) {
			this.daStrategies = null;
		} else {
			this.daStrategies = new ArrayList<String>(daStrategies);
		}
	}
	
	public List<String> getEaStrategies() {
		if (eaStrategies == null) {
			return Collections.<String>emptyList();
		}
		
		return Collections.unmodifiableList(eaStrategies);
	}
	
	public void setEaStrategies(List<String> eaStrategies) {
		if (eaStrategies == null) {
			this.eaStrategies = null;
		} else {
			this.eaStrategies = new ArrayList<String>(eaStrategies);
		}
	}
	
	public Collection<String> getExternalDataSources() {
		if (externalDataSources == null) {
			return Collections.<String>emptyList();
		}
		
		// The key set view is live, so IDs registered later show through it.
		return Collections.unmodifiableCollection(externalDataSources.keySet());
	}
	
	public Collection<String> getExternalDataSourceCharacteristics(String interfacePackId) {
		if (externalDataSources == null) {
			return Collections.<String>emptyList();
		}
		
		List<String> characteristics = externalDataSources.get(interfacePackId);
		
		if (characteristics == null) {
			return Collections.<String>emptyList();
		}
		
		// This view is live, so later additions for the same ID show through it.
		return Collections.unmodifiableCollection(characteristics);
	}
	
	public void addExternalDataSource(String interfacePackId) {
		if (externalDataSources == null) {
			externalDataSources = new HashMap<String, List<String>>();
		}
		
		// Registering an ID again replaces its list with an empty one, dropping its
		// characteristics.
		externalDataSources.put(interfacePackId, new ArrayList<String>());
	}
	
	public void addExternalDataSourceCharacteristic(String interfacePackId,
										            String characteristic) {
		if (externalDataSources == null) {
			// A characteristic for an unregistered ID is silently ignored.
			return;
		}
		
		List<String> characteristics = externalDataSources.get(interfacePackId);
		
		if (characteristics == null) {
			return;
		}
		
		characteristics.add(characteristic);
	}

	public File getEaTmpDir() {
		return eaTmpDir;
	}
	
	public void setEaTmpDir(File eaTmpDir) {
		this.eaTmpDir = eaTmpDir;
	}
	
	public boolean isWorkflow() {
		return isWorkflow;
	}
	
	public void setWorkflow(boolean workflow) {
		isWorkflow = workflow;
	}
}
