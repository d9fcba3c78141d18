/*
 * Serializable, map-backed implementation of CharacteristicMappings that keeps
 * single-characteristic entries and group entries in two separate String-keyed maps. The getters
 * return the live maps, so callers fill them either by adding to the returned map or by swapping
 * in a whole map through a setter.
 */
package com.zalmeto.eda.ea.api.solution;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Default implementation holding mapping information of characteristics
 *
 */
public class DefaultCharacteristicMappings implements CharacteristicMappings, Serializable {

	private static final long serialVersionUID = -3639558636478592775L;

	/**
	 * Both maps start empty so the getters return a usable map until a setter passes null.
	 */
	private Map<String, CharacteristicMappingEntry> characteristicMappingEntryMap = new HashMap<String, CharacteristicMappingEntry>();
	private Map<String, GroupCharacteristicMappingEntry> groupCharMappingEntryMap = new HashMap<String, GroupCharacteristicMappingEntry>();

	/**
	 * @param characteristicMappingEntryMap
	 *            the characteristicMappingEntryMap to set
	 */
	public void setCharacteristicMappingEntryMap(Map<String, CharacteristicMappingEntry> characteristicMappingEntryMap) {
		// Keeps the caller's map reference, so later changes by the caller show through.
		this.characteristicMappingEntryMap = characteristicMappingEntryMap;
	}

	/**
	 * @return the characteristicMappingEntryMap
	 */
	@Override
	public Map<String, CharacteristicMappingEntry> getCharacteristicMappingEntryMap() {
		return characteristicMappingEntryMap;
	}

	/**
	 * 
	 * @param groupCharacteristicMappingEntryMap
	 */
	public void setGroupCharacteristicMappingEntryMap(
			Map<String, GroupCharacteristicMappingEntry> groupCharacteristicMappingEntryMap) {
		this.groupCharMappingEntryMap = groupCharacteristicMappingEntryMap;
	}

	@Override
	public Map<String, GroupCharacteristicMappingEntry> getGroupCharacteristicMappingEntryMap() {
		return groupCharMappingEntryMap;
	}
}
