package com.zalmeto.eda.ea.api.datasource.adapter;

import com.zalmeto.eda.ea.api.exception.DataSourceAdapterException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *  A hierarchical characteristic to index map
 */
@Deprecated
public class CharacteristicIndexMap implements Serializable {

    private static final long serialVersionUID = -5379941195082641301L;
    
    /**
     * Stored only for callers via getLdsIndex(); lookups do not use it.
     */
    private int ldsIndex;
    /**
     * Position is the characteristic index, value is the index into the value set. Skipped
     * positions hold null.
     */
    private List<Integer> indexList = new ArrayList<Integer>();
    /**
     * The outer position is the group index and the inner position the zero-based array index.
     * Skipped slots hold null.
     */
    private List<List<CharacteristicIndexMap>> children = new ArrayList<List<CharacteristicIndexMap>>();


    /**
     * Constructor
     * @param ldsIndex the LDS index for this map
     */
    public CharacteristicIndexMap(int ldsIndex) {
        this.ldsIndex = ldsIndex;
    }


    /**
     * Gets the LDS index
     * @return  LDS index of this map
     */
    public int getLdsIndex() {
        return ldsIndex;
    }


    /**
     * Retrieves the index value for the given characteristic index.
     * @param characteristicIndex the characteristic index to lookup
     * @return characteristic index
     */
    public int get(int characteristicIndex) {
        // A slot padded by put() but never set holds null, so intValue() then throws
        // NullPointerException.
        if (indexList.size() <= characteristicIndex) {
            throw new DataSourceAdapterException("Characteristic [" + characteristicIndex + "] not found");
        }

        return indexList.get(characteristicIndex).intValue();
    }


    /**
     * Adds the given characteristic index to the map
     * @param characteristicIndex the index of the characteristic
     * @param value the index into the value set
     */
    public void put(int characteristicIndex, int value) {
        // Pads with nulls, so put(5, v) on an empty map gives size 6 with slots 0-4 null.
        while (indexList.size() <= characteristicIndex) {
            indexList.add(null);
        }

        indexList.set(characteristicIndex, value);
    }


    /**
     * Gets the size of the indexList
     * @return number of characteristics, locally
     */
    public int size() {
        return indexList.size();
    }


    /**
     * Gets the list of characteristic value indexes
     * @return list of characteristic indexes
     */
    public List<Integer> values() {
        // Returns the live list, so changes through it alter this map.
        return indexList;
    }


    /**
     * Retrieves the child characteristic index map for the given characteristic group index and array index.
     * @param groupIndex the characteristic group index
     * @param arrayIndex the zero-base instance index that is being looked up
     * @return the CharacteristicIndexMap for the group and array index that was found
     */
    public CharacteristicIndexMap getChild(int groupIndex, int arrayIndex) {
        List<CharacteristicIndexMap> group = getGroup(groupIndex);

        // Only the upper bound is checked here.
        if (group.size() <= arrayIndex) {
            throw new DataSourceAdapterException("Group [" + groupIndex + "] with arrayIndex [" + arrayIndex + "] not found");
        }

        return group.get(arrayIndex);
    }


    /**
     * Adds the given characteristic index map
     * @param groupIndex the group index
     * @param arrayIndex the zero-base instance index associated with this sub-group
     * @param map the CharacteristicIndexMap to add
     */
    public void putChild(int groupIndex, int arrayIndex, CharacteristicIndexMap map) {
        // Pads with null groups. Each group's list is created on first use.
        while (children.size() <= groupIndex) {
            children.add(null);
        }
        
        List<CharacteristicIndexMap> list = children.get(groupIndex);
        if (list == null) {
            list = new ArrayList<CharacteristicIndexMap>();
            children.set(groupIndex, list);
        }

        while (list.size() <= arrayIndex) {
            list.add(null);
        }
        
        list.set(arrayIndex, map);
    }


    /**
     * Gets the size of the groups list
     * @return  number of atomic groups
     */
    public int getGroupSize() {
        // Counts padded null groups too.
        return children.size();
    }


    /**
     * Gets the list of CharacteristicIndexMap instances for the given group index
     * @param groupIndex the atomic group index
     * @return list of CharacteristicIndexMap instances associated with the group index
     */
    public List<CharacteristicIndexMap> getGroup(int groupIndex) {
        // Can return null for a group index that was only padded by putChild.
        if (children.size() <= groupIndex) {
            throw new DataSourceAdapterException("Group [" + groupIndex + "] not found");
        }

        return children.get(groupIndex);
    }

}
