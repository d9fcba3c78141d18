/*
 * Flattens a hierarchical data universe into one pair of maps, characteristics and groups keyed by
 * full dotted name, regardless of LDS index. The constructor does all the work by walking the tree
 * recursively, and the getters then return those same maps, so changes made through them are seen
 * by the helper.
 */
package com.zalmeto.eda.runtime.common.da.helper;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.logicaldatamodel.runtime.IndexedCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.ICharacteristicLookup;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IHierarchicalDataUniverse;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;

import java.util.HashMap;
import java.util.Map;

/**
 * Helper class for flattened data universe
 */
@ProviderType
public class MappingHelper {

	/**
	 * Full characteristic name to mapping entry map
	 */
	private Map<String, MappingEntry> mappingEntryMap = new HashMap<>();

	/**
	 * Full group name to group mapping entry map
	 */
	private Map<String, GroupMappingEntry> groupMappingEntryMap = new HashMap<>();

	/**
	 * Construct a MappingHelper instance
	 */
	public MappingHelper(IHierarchicalDataUniverse dataUniverse) {
		// A null parent marks the root, whose characteristics and groups keep their bare names.
		convert(null, dataUniverse);
	}

	private void convert(String parent, IHierarchicalDataUniverse hdu) {
		ICharacteristicLookup lookup = hdu.getCharacteristicLookup();
		for (Object obj : hdu.getCharacteristics()) {
			IRuntimeCharacteristic ch = (IRuntimeCharacteristic)obj;
			IndexedCharacteristic idxCh = (IndexedCharacteristic)ch;
			int ldsIndex = idxCh.getLDSIndex();
			int chIndex = idxCh.getCharacteristicIndex();
			// Each name is resolved through the lookup of the universe currently walked.
			String name =  lookup.getName(ldsIndex, chIndex);
			if (parent != null) {
				name = parent + "." +name;
			}
			MappingEntry mappingEntry = new DefaultMappingEntry(name,
			                                                    chIndex,
			                                                    lookup.getArraySize(ldsIndex, chIndex),
			                                                    ch.getDataType().getName());
			// Entries with the same full name, even from different LDS indexes, replace one
			// another.
			mappingEntryMap.put(name, mappingEntry);
		}

		IHierarchicalDataUniverse[] children = hdu.getChildren();
		if (children != null) {
			for (IHierarchicalDataUniverse child : children) {
				int ldsIndex = child.getLdsId();
				int groupIndex = child.getGroupId();
				// The child group's name and array size come from the parent's lookup, keyed by
				// the child's LDS and group id.
				String name = lookup.getName(ldsIndex, groupIndex);
				if (parent != null) {
					name = parent + "." + name;
				}
				GroupMappingEntry groupMappingEntry = new DefaultGroupMappingEntry(name, groupIndex, lookup.getArraySize(ldsIndex, groupIndex));
				groupMappingEntryMap.put(name, groupMappingEntry);
				// Recursing with the prefixed group name gives nested names such as
				// order.address.street.
				convert(name, child);
			}
		}
	}

	/**
	 * Get map containing mapping for characteristics
	 */
	public Map<String, MappingEntry> getMappingEntryMap() {
		return mappingEntryMap;
	}

	/**
	 * Get map containing mapping for groups
	 */
	public Map<String, GroupMappingEntry> getGroupMappingEntryMap() {
		return groupMappingEntryMap;
	}
}
