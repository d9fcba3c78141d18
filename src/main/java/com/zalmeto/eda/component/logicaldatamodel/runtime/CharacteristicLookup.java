/*
 * Indexes characteristics in two directions. Two hash maps take a name to its LDS and
 * characteristic index, and nested lists, indexed first by LDS and then by characteristic index,
 * take that pair back to a name and an array size. fromCharacteristicCollection passes each
 * IndexedCharacteristic in a collection through add and skips any others. add grows the nested
 * lists on demand and fills gaps with null. The getters return the live internal maps and lists,
 * so changes made through them alter the lookup.
 */
package com.zalmeto.eda.component.logicaldatamodel.runtime;

import com.zalmeto.eda.framework.runtime.logicaldatamodel.ICharacteristicLookup;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * This class has 2 direction of lookup for characteristic.
 * It can get from LDS and index after getting name and vice versa.
 * It also can return a name from LDS ID and index location.
 */
public class CharacteristicLookup implements ICharacteristicLookup {

	private static final long serialVersionUID = -5489652106952110362L;

	private Map<String, Integer> characteristicNameLdsMap = new HashMap<String, Integer>();
	private Map<String, Integer> characteristicNameIndexMap = new HashMap<String, Integer>();
	private List<List<String>> characteristicNameList = new ArrayList<List<String>>();
	private List<List<Integer>> characteristicArraySizeList = new ArrayList<List<Integer>>();

	public static CharacteristicLookup fromCharacteristicCollection(Collection<IRuntimeCharacteristic> collection) {
		CharacteristicLookup lookup = new CharacteristicLookup();

		for (IRuntimeCharacteristic ch : collection) {
			if (ch instanceof IndexedCharacteristic) {
				IndexedCharacteristic ich = (IndexedCharacteristic)ch;
				// Non-array characteristics are recorded with an array size of 0.
				lookup.add(ich.getLDSIndex(), ich.getCharacteristicIndex(), ch.getName(), ch.isArray() ? ch.getArrayVersion().getArraySize() : 0);
			}
		}

		return lookup;
	}

	/**
	 * Adding a name that is already present overwrites its LDS and index in the maps, but any
	 * earlier list slot for that name keeps the name. For example, add(2, 1, "x", 0) on an empty
	 * lookup pads the outer name list to [null, null, inner], and inner becomes [null, "x"].
	 */
	public void add(int lds, int index, String name, int arraySize) {
		characteristicNameLdsMap.put(name, lds);
		characteristicNameIndexMap.put(name, index);

		// ensures enough space to support new index in array
		while (characteristicNameList.size() <= lds) {
			characteristicNameList.add(null);
		}

		List<String> nameList = characteristicNameList.get(lds);
		if (nameList == null) {
			nameList = new ArrayList<String>();
		}
		while (nameList.size() <= index) {
			nameList.add(null);
		}
		nameList.set(index, name);
		characteristicNameList.set(lds, nameList);


		while (characteristicArraySizeList.size() <= lds) {
			characteristicArraySizeList.add(null);
		}
		List<Integer> arraySizeList = characteristicArraySizeList.get(lds);
		if (arraySizeList == null) {
			arraySizeList = new ArrayList<Integer>();
		}
		while (arraySizeList.size() <= index) {
			arraySizeList.add(null);
		}
		arraySizeList.set(index, arraySize);
		characteristicArraySizeList.set(lds, arraySizeList);
	}



	/**
	 * The name must have been added first. For an unknown name the map returns null, and unboxing
	 * that to int throws NullPointerException.
	 */
	public int getLds(String name) {
		return characteristicNameLdsMap.get(name);
	}

	public int getIndex(String name) {
		return characteristicNameIndexMap.get(name);
	}

	/**
	 * Returns null for an LDS slot that was padded but never filled. An LDS or index beyond the
	 * list sizes throws IndexOutOfBoundsException.
	 */
	public String getName(int lds, int index) {
		List<String> characteristicNamePerLdsList = characteristicNameList.get(lds);
		if (characteristicNamePerLdsList == null)
			return null;
		return characteristicNamePerLdsList.get(index);
	}

	public int getArraySize(int lds, int index) {
		return characteristicArraySizeList.get(lds).get(index);
	}

	public Map<String, Integer> getCharacteristicNameLdsMap(){
		return characteristicNameLdsMap;
	}

	public Map<String, Integer> getCharacteristicNameIndexMap(){
		return characteristicNameIndexMap;
	}

	public List<List<String>> getCharacteristicNameList(){
		return characteristicNameList;
	}

	public List<List<Integer>> getCharacteristicArraySizeList(){
		return characteristicArraySizeList;
	}

}
