/*
 * Keeps characteristics by name and derives two lookups from them: LDS name to LDS index, and a
 * jagged [ldsIndex][charIndex] table of data-type wrappers. Both lookups are built in the
 * constructor and rebuilt on demand if their field is null. Separately, setCacheInfo turns
 * CacheSize entries into a jagged byte store [lds][characteristic][slot], which getTemplateCache
 * hands out. Serialization writes an int version marker before the fields, and on read it rebuilds
 * the byte store when cacheInfo is present.
 */
package com.zalmeto.eda.component.logicaldatamodel.runtime;

import com.zalmeto.eda.framework.runtime.common.values.AbstractDataType;
import com.zalmeto.eda.framework.runtime.common.values.BigDecimalDataType;
import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.common.values.DateDataType;
import com.zalmeto.eda.framework.runtime.common.values.NumericDataType;
import com.zalmeto.eda.framework.runtime.common.values.NumericIntegerDataType;
import com.zalmeto.eda.framework.runtime.common.values.StringDataType;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeDataUniverse;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class RuntimeDataUniverse implements IRuntimeDataUniverse, Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Keys are characteristic names; for LDS lookup only the text before the first dot is used.
	 */
	private Map<String, IRuntimeCharacteristic> characteristicMap;
	private Map<String, Integer> ldsNameIndexMap;
	private int ldsCount;
	private AbstractDataType[][] abstractDataTypes;
	private CacheSize[] cacheInfo;
	private byte[][][] cachedValueStore;

	/**
	 * Both derived lookups read characteristicMap and ldsCount, so those two fields are assigned
	 * before the lookups are built.
	 */
	public RuntimeDataUniverse(Map<String, IRuntimeCharacteristic> characteristicMap, int ldsCount) {
		this.characteristicMap = characteristicMap;
		this.ldsCount = ldsCount;
		updateLdsNameIndexMap();
		constructDataTypes();
	}

	@Override
	public IRuntimeCharacteristic getCharacteristic(String name) {
		return characteristicMap.get(name);
	}

	@Override
	public int getLDSCount() {
		return ldsCount;
	}

	@Override
	public int getLdsIndex(String name) {
		if (this.ldsNameIndexMap == null) {
			updateLdsNameIndexMap();
		}
		Integer ldsIndex = this.ldsNameIndexMap.get(name);
		return (ldsIndex == null ? -1 : ldsIndex.intValue());
	}

	@Override
	public AbstractDataType getDataType(int ldsIndex, int charIndex) {
		if (abstractDataTypes == null) {
			constructDataTypes();
		}
		return abstractDataTypes[ldsIndex][charIndex];
	}

	@Override
	public Collection getAllCharacteristics() {
		return Collections.unmodifiableCollection(characteristicMap.values());
	}

	@Override
	public Collection getCharacteristics() {
		return getAllCharacteristics();
	}

	/**
	 * Builds the template cache from the given cache sizes.
	 */
	@Override
	public void setCacheInfo(CacheSize[] cacheInfo) {

		createCachedISMValues(cacheInfo);

	}

	/**
	 * Allocates one outer slot per LDS. For each entry it creates that LDS's row on first sight,
	 * sized by the entry's characteristic size, and then a byte array for the entry's
	 * characteristic. A non-null but empty array throws at cacheInfo[0].
	 */
	private void createCachedISMValues(CacheSize[] cacheInfo) {

		if (cacheInfo != null) {
			//Create the empty stores
			cachedValueStore = new byte[ldsCount][][];
			// The first entry's row is created up front, and the null check in the loop stops
			// later entries for the same LDS from replacing it.
			int lds = cacheInfo[0].getLdsIndex();
			cachedValueStore[lds] = new byte[cacheInfo[0].getCharacteristicSize()][];
			for (int i = 0; i < cacheInfo.length; i++) {
				int ldstemp = cacheInfo[i].getLdsIndex();
				if (cachedValueStore[ldstemp] == null) {
					cachedValueStore[ldstemp] = new byte[cacheInfo[i].getCharacteristicSize()][];
				}
				int chartemp = cacheInfo[i].getcharacteristicID();
				//Dynamic arrays
				if (cacheInfo[i].getIndexMaxSize() != -1) {
					// For example, an indexMaxSize of 5 gives 6 bytes (slots 0..5), so a 1-based
					// index up to 5 addresses a slot directly; -1 marks an atomic, which gets a
					// single byte.
					cachedValueStore[ldstemp][chartemp] = new byte[cacheInfo[i].getIndexMaxSize() + 1];
				} else {
					//Atomics
					cachedValueStore[ldstemp][chartemp] = new byte[1];
				}
			}
			//Throw away the cache sizes as not needed again
			this.cacheInfo = null;
		}
	}

	@Override
	public byte[][][] getTemplateCache() {
		return this.cachedValueStore;
	}

	/**
	 * For example, "Customer.age" contributes the key "Customer". Names that are null or have no
	 * dot are skipped, and only IndexedCharacteristic values supply an index. The first such value
	 * seen for a prefix, in HashMap iteration order, fixes that prefix's index.
	 */
	private void updateLdsNameIndexMap() {
		ldsNameIndexMap = new HashMap<String, Integer>();
		if (characteristicMap == null) {
			return;
		}
		Iterator<Map.Entry<String, IRuntimeCharacteristic>> iterator = characteristicMap.entrySet().iterator();

		Map.Entry<String, IRuntimeCharacteristic> charEntry;
		while (iterator.hasNext()) {
			charEntry = iterator.next();

			String charName = charEntry.getKey();
			if (charName == null) {
				continue;
			}

			int pos = charName.indexOf('.');
			if (pos == -1) {
				continue;
			}

			String ldsName = charName.substring(0, pos);
			if (!(ldsNameIndexMap.containsKey(ldsName))) {
				IRuntimeCharacteristic runtimeChar = charEntry.getValue();
				if (runtimeChar instanceof IndexedCharacteristic) {
					ldsNameIndexMap.put(ldsName, Integer.valueOf(((IndexedCharacteristic) runtimeChar).getLDSIndex()));
				}
			}
		}
	}

	/**
	 * The version int goes out before the default fields, and readObject must read it in the same
	 * position.
	 */
	private void writeObject(ObjectOutputStream outs) throws IOException {
		int versionNumber = 0;
		outs.writeInt(versionNumber);
		outs.defaultWriteObject();
	}

	private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
		int versionNumber = 0;
		versionNumber = ins.readInt();
		ins.defaultReadObject();

		// The byte store is recreated from the cacheInfo field only when that field is non-null;
		// otherwise the cachedValueStore read from the stream is kept as it is.
		createCachedISMValues(cacheInfo);
	}

	/**
	 * Wraps each indexed characteristic's DataType in the matching AbstractDataType, with
	 * unrecognised types falling back to StringDataType. Each wrapper is grouped under its LDS
	 * index and placed at its characteristic index. Entries with a null key or value, or that are
	 * not IndexedCharacteristic, are skipped. A null map returns before abstractDataTypes is
	 * assigned.
	 */
	public void constructDataTypes() {

		Map<Integer, List<AbstractDataType>> abstractDataTypeMap = new HashMap<Integer, List<AbstractDataType>>();

		if (characteristicMap == null) {
			return;
		}

		Iterator<Map.Entry<String, IRuntimeCharacteristic>> iterator = characteristicMap.entrySet().iterator();

		Map.Entry<String, IRuntimeCharacteristic> charEntry;
		while (iterator.hasNext()) {
			charEntry = iterator.next();

			IRuntimeCharacteristic runtimeChar = charEntry.getValue();
			if (charEntry.getKey() != null && charEntry.getValue() != null
					&& (runtimeChar instanceof IndexedCharacteristic)) {
				int ldsIndex = ((IndexedCharacteristic) runtimeChar).getLDSIndex();
				int charIndex = ((IndexedCharacteristic) runtimeChar).getCharacteristicIndex();

				DataType dataType = charEntry.getValue().getDataType();
				AbstractDataType abstractDataType = null;

				if (dataType == DataType.STRING) {
					abstractDataType = new StringDataType(dataType);
				} else if (dataType == DataType.DATE) {
					abstractDataType = new DateDataType(dataType);
				} else if (dataType == DataType.NUMERIC) {
					abstractDataType = new NumericDataType(dataType);
				} else if (dataType == DataType.NUMERIC_INT) {
					abstractDataType = new NumericIntegerDataType(dataType);
				} else if (dataType == DataType.BIGDECIMAL) {
					abstractDataType = new BigDecimalDataType(dataType);
				} else {
					abstractDataType = new StringDataType(dataType);
				}

				List<AbstractDataType> abstractDataTypeList;
				if (abstractDataTypeMap.containsKey(ldsIndex)) {
					abstractDataTypeList = abstractDataTypeMap.get(ldsIndex);
				} else {
					abstractDataTypeList = new ArrayList<AbstractDataType>();
					abstractDataTypeMap.put(ldsIndex, abstractDataTypeList);
				}
				// Padding makes charIndex a valid position: charIndex 3 on an empty list adds 4
				// nulls, then set fills slot 3, and slots never set stay null.
				padListWithNullEntries(abstractDataTypeList, charIndex + 1);
				abstractDataTypeList.set(charIndex, abstractDataType);
			}
		}
		createAbstractDataTypesMultiArray(abstractDataTypeMap);
	}

	private void createAbstractDataTypesMultiArray(Map<Integer, List<AbstractDataType>> abstractDataTypeMap) {
		// Rows are allocated only for LDS indexes present in the map, and all other rows stay
		// null; an LDS index at or above ldsCount throws here.
		abstractDataTypes = new AbstractDataType[ldsCount][];
		for (Map.Entry<Integer, List<AbstractDataType>> entry : abstractDataTypeMap.entrySet()) {
			Integer ldsIndex = entry.getKey();

			List<AbstractDataType> aDTList = entry.getValue();
			abstractDataTypes[ldsIndex] = new AbstractDataType[aDTList.size()];
			// toArray with an array of exactly the list's size fills that array and returns it.
			abstractDataTypes[ldsIndex] = aDTList.toArray(abstractDataTypes[ldsIndex]);
		}
	}

	private void padListWithNullEntries(List<AbstractDataType> list, int requiredSize) {
		while (list.size() < requiredSize) {
			list.add(null);
		}
	}

	@Override
	public int[][] getCharacteristicsOrder() {
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
