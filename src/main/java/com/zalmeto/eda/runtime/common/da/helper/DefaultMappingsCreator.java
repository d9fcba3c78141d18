/*
 * Turns a hierarchical data universe into a list of DefaultMappings with one slot per logical data
 * source index. The recursive build walks the tree: at the root, each characteristic and each
 * direct child group goes to the mappings chosen by its own LDS index, while everything beneath a
 * child group is pinned to the mappings that received that group. Names are prefixed with the full
 * group path, starting from an empty root prefix.
 */
package com.zalmeto.eda.runtime.common.da.helper;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.logicaldatamodel.runtime.IndexedCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.ICharacteristicLookup;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IHierarchicalDataUniverse;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

@ProviderType
public class DefaultMappingsCreator implements MappingsCreator {

	@Override
	public List<Mappings> createMappingsListFrom(IHierarchicalDataUniverse hierarchicalDataUniverse) {
		LdsIndexBasedMappingsProvider rootMappingsProvider = new LdsIndexBasedMappingsProvider();
		build("", rootMappingsProvider, hierarchicalDataUniverse);
		return rootMappingsProvider.toList();
	}

	private static void build(String parent, MappingsProvider mappingsProvider, IHierarchicalDataUniverse hdu) {
		ICharacteristicLookup lookup = hdu.getCharacteristicLookup();
		for (Object obj : hdu.getCharacteristics()) {
			IRuntimeCharacteristic ch = (IRuntimeCharacteristic)obj;
			// Characteristic names and array sizes come from the lookup of the universe being
			// walked, not from the root's.
			mappingsProvider.getMappingsFor(ch).add(parent, ch, lookup);
		}

		IHierarchicalDataUniverse[] children = hdu.getChildren();
		if (children != null) {
			for (IHierarchicalDataUniverse child : children) {
				DefaultMappings mappings = mappingsProvider.getMappingsFor(child);
				// The child's group entry is resolved through the parent's lookup, and its full
				// name becomes the prefix for the child's contents.
				String fullGroupName = mappings.add(parent, child, lookup);
				// Switching to a single-mappings provider keeps a whole subgroup in one mappings
				// object even if nested characteristics report other LDS indexes.
				build(fullGroupName, new StaticSingleMappingsProvider(mappings), child);
			}
		}
	}

	private interface MappingsProvider {
		DefaultMappings getMappingsFor(IRuntimeCharacteristic runtimeChar);
		DefaultMappings getMappingsFor(IHierarchicalDataUniverse du);
	}

	private static class StaticSingleMappingsProvider implements MappingsProvider {

		private DefaultMappings mappings;

		public StaticSingleMappingsProvider(DefaultMappings mappings) {
			this.mappings = mappings;
		}

		@Override
		public DefaultMappings getMappingsFor(IRuntimeCharacteristic runtimeChar) {
			return mappings;
		}

		@Override
		public DefaultMappings getMappingsFor(IHierarchicalDataUniverse du) {
			return mappings;
		}
	}

	private static class LdsIndexBasedMappingsProvider implements MappingsProvider {

		/**
		 * A sorted map, so values() comes out in ascending LDS index order.
		 */
		private SortedMap<Integer, DefaultMappings> ldsIndex2Mappings = new TreeMap<>();

		@Override
		public DefaultMappings getMappingsFor(IRuntimeCharacteristic runtimeChar) {
			return getMappingsAt(((IndexedCharacteristic)runtimeChar).getLDSIndex());
		}

		@Override
		public DefaultMappings getMappingsFor(IHierarchicalDataUniverse du) {
			return getMappingsAt(du.getLdsId());
		}

		private DefaultMappings getMappingsAt(int ldsIndex) {
			if (!ldsIndex2Mappings.containsKey(ldsIndex)) {
				ldsIndex2Mappings.put(ldsIndex, new DefaultMappings());
			}
			return ldsIndex2Mappings.get(ldsIndex);
		}

		public List<Mappings> toList() {
			fillEntryForMissingLdsIndexWithNullValue();
			return new ArrayList<>(ldsIndex2Mappings.values());
		}

		private void fillEntryForMissingLdsIndexWithNullValue() {
			// Indexes below the highest one that received nothing get a null slot, so list
			// position equals LDS index; keys {0, 2} give [mappings0, null, mappings2].
			int maxLdsIndex = ldsIndex2Mappings.lastKey();
			for (int i = 0; i < maxLdsIndex; ++i) {
				if (!ldsIndex2Mappings.containsKey(i)) {
					ldsIndex2Mappings.put(i, null);
				}
			}
		}
	}
}
