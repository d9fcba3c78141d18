package com.zalmeto.eda.ea.api.solution;

import java.util.Map;

/**
 * Interface to hold mapping information of characteristics
 *
 */
public interface CharacteristicMappings {

	/**
	 * Both maps are keyed by name; a repeated key replaces the earlier entry.
	 */
	public Map<String, CharacteristicMappingEntry> getCharacteristicMappingEntryMap();

	public Map<String, GroupCharacteristicMappingEntry> getGroupCharacteristicMappingEntryMap();
}
