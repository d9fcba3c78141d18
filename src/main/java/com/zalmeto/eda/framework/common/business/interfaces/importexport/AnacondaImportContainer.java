package com.zalmeto.eda.framework.common.business.interfaces.importexport;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IPair;
import com.zalmeto.eda.framework.common.business.interfaces.utils.Pair;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Class to contain all import data for an anaconda import
 *
 */
@ProviderType
public final class AnacondaImportContainer {
	
	/**
	 * Keyed by folder path, with the reserved key "solution_info" for the solution. Adding a
	 * second entry under the same key replaces the first. HashMap iteration order is not insertion
	 * order, so getFolderData returns folders in no fixed order.
	 */
	private Map<String, IAnacondImportData> folderDataMap = new HashMap<String, IAnacondImportData>();
	/**
	 * LinkedHashSet keeps insertion order, which finaliseImportItems relies on to find the last
	 * added item. An item equal to one already present is not added again.
	 */
	private Set<IAnacondImportData> importDataItems = new LinkedHashSet<IAnacondImportData>();
	private Set<IAnacondImportData> folderAttributeItems = new LinkedHashSet<IAnacondImportData>();
	private String rootPath;
	/**
	 * One counter is shared by the solution, folder and artefact additions. Folder attribute items
	 * do not advance it.
	 */
	private int signatureIndex = 0;
	
	/**
	 * Get the data for the solution
	 * 
	 * @return ImportData
	 */
	public IAnacondImportData getSolutionData() {
		return folderDataMap.get("solution_info");
	}

	/**
	 * Get the collection of artefact import data
	 * 
	 * @return ImportData Collection
	 */
	public Set<IAnacondImportData> getImportData() {
		// The live set is returned. Items added through it do not get a signature index.
		return importDataItems;
	}
	
	/**
	 * Get the all data to be imported
	 * 
	 * @return ImportData Collection
	 */
	public IPair<Map<String, IAnacondImportData>, Set<IAnacondImportData>> getFullImportData() {
		return new Pair<Map<String, IAnacondImportData>, Set<IAnacondImportData>>(folderDataMap, importDataItems);
	}
	
	/**
	 * Does the import data just consist of folders
	 * @return boolean
	 */
	public boolean isFolderStructure() {
		// This is also true when nothing at all has been added.
		return importDataItems.isEmpty();
	}

	/**
	 * Get the collection of folder import data
	 * 
	 * @return ImportData Collection
	 */
	public Set<IAnacondImportData> getFolderData() {
		Set<IAnacondImportData> folderData = new LinkedHashSet<IAnacondImportData>();
		Set<Map.Entry<String, IAnacondImportData>> entrySet = folderDataMap.entrySet();
		for(Map.Entry<String, IAnacondImportData> entry : entrySet) {
			// Skips the solution entry so only folders are returned.
			if(entry.getKey().compareTo("solution_info") != 0)
				folderData.add(entry.getValue());
		}
		return folderData;
	}	

	/**
	 * Add a folder to the import collection
	 * 
	 * @param folderData
	 */
	public void addFolderData(IAnacondImportData folderData) {
		String folderPath = folderData.getProperty("path");
		folderDataMap.put(folderPath, folderData);
		updateSignaturePosition(folderData);
	}

	/**
	 * Add item to import collection
	 * 
	 * @param folderAttributes
	 */
	public void addFolderAttibuteData(IAnacondImportData folderAttributes) {
		folderAttributeItems.add(folderAttributes);
	}

	/**
	 * Add the solution to import collection
	 * 
	 * @param solutionData
	 */
	public void addSolutionData(IAnacondImportData solutionData) {
		folderDataMap.put("solution_info", solutionData);
		updateSignaturePosition(solutionData);
	}

	/**
	 * Add item to import collection
	 * 
	 * @param importData
	 */
	public void addImportData(IAnacondImportData importData) {
		importDataItems.add(importData);
		updateSignaturePosition(importData);
	}

	/**
	 * Get the folder attribute data for the import data
	 * 
	 * @return ImportData Collection
	 */
	public Set<IAnacondImportData> getFolderAttributeData() {
		return folderAttributeItems;
	}

	/**
	 * Set the root path in the import data
	 * 
	 * @param path
	 */
	public void setRootPath(final String path) {
		rootPath = path;
	}

	/**
	 * Get the root path for the import data
	 * 
	 * @return String
	 */
	public String getRootPath() {
		return rootPath;
	}

	/**
	 * Marks the last import item as the selected node
	 * 
	 */
	public void finaliseImportItems() {
		int numImportItems = importDataItems.size();
		if (numImportItems > 0) {
			IAnacondImportData[] items = importDataItems.toArray(new IAnacondImportData[numImportItems]);
			// Only the most recently added distinct item is marked. Items marked by an earlier
			// call keep the property.
			items[items.length - 1].setProperty("selected_node", String.valueOf(true));
		}
	}
	
	private void updateSignaturePosition(IAnacondImportData importData) {
		// The counter advances even when there is no signature, so indexes follow position and can
		// have gaps. For example, adding a solution, then a folder without a signature, then an
		// artefact gives indexes 1 and 3.
		++signatureIndex;
		if (importData.getSignature() != null) {
			importData.getSignature().setIndex(signatureIndex);
		}
	}
}
