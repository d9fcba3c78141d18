/*
 * Assembles a HierarchicalDataUniverse step by step: callers create a builder with this universe's
 * own LDS and group indexes, register atomic and array characteristics and already built child
 * universes through the chained add methods, then call build or buildFlattened. Characteristics
 * are held by name until build creates the RuntimeDataUniverse, derives a CharacteristicLookup
 * from them and adds one lookup entry per child, so children must be built before their parent.
 * buildFlattened stops after the RuntimeDataUniverse and ignores every child.
 */
package com.zalmeto.eda.runtime.common.da.helper;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.logicaldatamodel.runtime.CharacteristicLookup;
import com.zalmeto.eda.component.logicaldatamodel.runtime.HierarchicalDataUniverse;
import com.zalmeto.eda.component.logicaldatamodel.runtime.RuntimeArrayCharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.runtime.RuntimeAtomicCharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.runtime.RuntimeCharacteristicLogicalDefinition;
import com.zalmeto.eda.component.logicaldatamodel.runtime.RuntimeDataUniverse;
import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IHierarchicalDataUniverse;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds HierarchicalDataUniverse by creating Characteristics, LogicalDefinitions,TempLookupItem and building
 * RuntimeDataUniverse and CharacteristicLookup from temporary lookupItemList.
 */
@ProviderType
public final class HduBuilder {

	// Lookup data of a child HDU held while constructing HDU
	private class TempLookupItem {
		/**
		 * Name and size that the built lookup reports for this child group, with the indexes it is
		 * stored under.
		 */
		String name;
		int ldsIndex;
		int groupIndex;
		int size;
		IHierarchicalDataUniverse hdu;
	}

	/**
	 * Temporary holding RuntimeCharacteristic collection
	 */
	private Map<String, IRuntimeCharacteristic> charMap = new HashMap<>();
	/**
	 * Highest LDS index seen by any add method; starting at 0 makes the LDS count at least one.
	 */
	private int lastLdsIndex = 0;

	/**
	 * Temporary holding child HDUs
	 */
	private List<TempLookupItem> lookupItemList = new ArrayList<>();
	/**
	 * Highest group index passed to addChild.
	 */
	private int lastGroupIndex = 0;

	/**
	 * This universe's own indexes, passed to the HierarchicalDataUniverse constructor; the
	 * ldsIndex parameters of the add methods are separate and only feed lastLdsIndex and the
	 * created objects.
	 */
	private int ldsIndex = 0;
	private int groupIndex = 0;

	/**
	 * Construct an instance.
	 */
	private HduBuilder(int ldsIndex, int groupIndex) {
		this.ldsIndex = ldsIndex;
		this.groupIndex = groupIndex;
	}

	/**
	 * Static factory method.
	 */
	public static HduBuilder newHduBuilder(int ldsIndex, int groupIndex) {
		return new HduBuilder(ldsIndex, groupIndex);
	}

	/**
	 * Construct an atomic characteristic.
	 */
	public HduBuilder addAtomicChar(String name,
	                                int ldsIndex,
	                                int charIndex,
	                                DataType datatype,
	                                int beforeDecimal,
	                                int afterDecimal) {
		// The logical definition carries the digits before and after the decimal point; its third
		// argument is always null here.
		RuntimeCharacteristicLogicalDefinition logDef =
			new RuntimeCharacteristicLogicalDefinition(beforeDecimal, afterDecimal, null);

		RuntimeAtomicCharacteristic characteristic =
			new RuntimeAtomicCharacteristic(name, ldsIndex, charIndex, datatype, logDef);
		// Keyed by name, so adding a second characteristic with the same name replaces the first.
		charMap.put(name, characteristic);
		if (ldsIndex > lastLdsIndex) {
			lastLdsIndex = ldsIndex;
		}
		return this;
	}

	/**
	 * Construct an array characteristic.
	 */
	public HduBuilder addArrayChar(String name,
	                               int ldsIndex,
	                               int charIndex,
	                               int size,
	                               DataType datatype,
	                               int beforeDecimal,
	                               int afterDecimal) {
		RuntimeCharacteristicLogicalDefinition logDef =
				new RuntimeCharacteristicLogicalDefinition(beforeDecimal, afterDecimal, null);

		RuntimeArrayCharacteristic characteristic =
				new RuntimeArrayCharacteristic(name, ldsIndex, charIndex, size, datatype, logDef);
		charMap.put(name, characteristic);
		if (ldsIndex > lastLdsIndex) {
			lastLdsIndex = ldsIndex;
		}
		return this;
	}

	/**
	 * Add a child HDU
	 */
	public HduBuilder addChild(String name, int ldsIndex, int groupIndex, int size, IHierarchicalDataUniverse child) {
		TempLookupItem tempLookupItem = new TempLookupItem();
		tempLookupItem.name = name;
		tempLookupItem.ldsIndex = ldsIndex;
		tempLookupItem.groupIndex = groupIndex;
		tempLookupItem.size = size;
		tempLookupItem.hdu = child;
		lookupItemList.add(tempLookupItem);
		if (ldsIndex > lastLdsIndex) {
			lastLdsIndex = ldsIndex;
		}
		if (groupIndex > lastGroupIndex) {
			lastGroupIndex = groupIndex;
		}
		return this;
	}

	/**
	 * Build a HDU
	 */
	public HierarchicalDataUniverse build() {
		// Children keep the order in which addChild was called.
		IHierarchicalDataUniverse[] children = new IHierarchicalDataUniverse[lookupItemList.size()];
		int index = 0;
		for (TempLookupItem item : lookupItemList) {
			children[index] = item.hdu;
			index++;
		}

		// Indexes are zero-based, so characteristics at LDS 0 and 2 give a count of 3.
		int ldsCount = lastLdsIndex + 1;
		RuntimeDataUniverse rdu = new RuntimeDataUniverse(charMap, ldsCount);
		CharacteristicLookup lookup = CharacteristicLookup.fromCharacteristicCollection(rdu.getCharacteristics());

		for (TempLookupItem item : lookupItemList) {
			// Group entries go into the lookup after the characteristic entries, each under the
			// child's LDS and group index.
			lookup.add(item.ldsIndex, item.groupIndex, item.name, item.size);
		}

		return new HierarchicalDataUniverse(ldsIndex, groupIndex, rdu, children, lookup);
	}

	/**
	 * Build a flattened HDU.
	 */
	public RuntimeDataUniverse buildFlattened() {
		int ldsCount = lastLdsIndex + 1;
		return new RuntimeDataUniverse(charMap, ldsCount);
	}
}
