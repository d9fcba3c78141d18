package com.zalmeto.eda.ea.api.datasource.adapter;

import com.zalmeto.eda.component.logicaldatamodel.runtime.HierarchicalArrayCharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.runtime.HierarchicalAtomicCharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.runtime.IndexedCharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.runtime.RuntimeArrayGroupCharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.runtime.RuntimeSubgroupCharacteristic;
import com.zalmeto.eda.component.pdm.threads.IRuntimePhysicalDataSource;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.ICharacteristicLookup;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IHierarchicalDataUniverse;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayGroupCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicGroupCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeDataUniverse;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.util.HashMap;
import java.util.Map;

/**
 * A default implementation of the PDSAdapterFactory which will, based on a pair of RuntimeDataUniverses,
 * generate a characteristic index map for each LDS and wrap physical data sources in a PDSAdapter
 * using that map.
 */
@Deprecated
public class DefaultPDSAdapterFactory implements PDSAdapterFactory {

    /**
     * One map per LDS, positioned by LDS index.
     */
    private CharacteristicIndexMap[] characteristicIndexMap;


    /**
     * Constructor
     * @param hdu the hierarchical data universe
     * @param du the runtime data universe
     */
    public DefaultPDSAdapterFactory(IHierarchicalDataUniverse hdu, IRuntimeDataUniverse du) throws RuntimeDUException {

        // Determine the number of LDS's

        int ldsCount = hdu.getLDSCount();

        // The LDS count comes from the hierarchical universe, not from du.
        characteristicIndexMap = new CharacteristicIndexMap[ldsCount];

        for (int ldsIndex = 0; ldsIndex < ldsCount; ldsIndex++) {
            // Each LDS map is built from a fresh name-to-index map of du, and nested groups share
            // that name map.
            characteristicIndexMap[ldsIndex] =
                createMap(ldsIndex, null, hdu, createDuMap(du));
        }
    }


    /**
     * Creates and returns a PDSAdapter that wraps the given physical data source.
     * 
     * @param pdsIndex the lds index
     * @param name the data source name
     * @param pds the physical data source to wrap
     * @return a PDSAdapter wrapping the pds passed in
     */
    @Override
    public PDSAdapter getPDSAdapter(int pdsIndex, String name, IRuntimePhysicalDataSource pds) {
        // pdsIndex must lie in 0..ldsCount-1, or the array access throws
        // ArrayIndexOutOfBoundsException.
        return new PDSAdapter(name, pds, characteristicIndexMap[pdsIndex]);
    }


    /**
     * Create a map of characteristic to index for the DU.
     * @param du runtime DU
     * @return Map of characteristic fullname (key) to value index (value)
     */
    private Map<String, Integer> createDuMap(IRuntimeDataUniverse du) throws RuntimeDUException {
        // Only indexed characteristics are recorded. A repeated name keeps the last index seen.
        Map<String, Integer> resultMap = new HashMap<String, Integer>();

        for (Object obj : du.getCharacteristics()) {
            IRuntimeCharacteristic rc = (IRuntimeCharacteristic) obj;
            String name = rc.getName();

            if (rc instanceof IndexedCharacteristic) {
                IndexedCharacteristic ic = (IndexedCharacteristic) rc;
                int index  = ic.getCharacteristicIndex();
                resultMap.put(name, index);
            }
        }
        return resultMap;
    }


    /**
     * Creates a Map of characteristic index values for the given hierarchical DU and its
     * children DUs, recursively.
     * @param ldsIndex zero-based index of the LDS being processed
     * @param parentGroup the enclosing group element, or null at the top level
     * @param hdu the hierarchical DU being processed
     * @param duMap Map of characteristic full names to current value index
     * @return CharacteristicIndexMap describing the characteristic index name mappings for the given hdu
     */
    private CharacteristicIndexMap createMap(int ldsIndex, IRuntimeAtomicGroupCharacteristic parentGroup, IHierarchicalDataUniverse hdu, Map<String, Integer> duMap)
                                      throws RuntimeDUException {

        CharacteristicIndexMap map = new CharacteristicIndexMap(ldsIndex);

        // Iterate the characteristics in the LDU
        ICharacteristicLookup lookup = hdu.getCharacteristicLookup();

        for (Object obj : hdu.getCharacteristics()) {
            IRuntimeCharacteristic ch = (IRuntimeCharacteristic) obj;

            // Skips characteristics belonging to other LDSs.
            if (ldsIndex != lookup.getLds(ch.getName())) {
                continue;
            }

            // Get the index for this characteristic
            int charIndex = lookup.getIndex(ch.getName());

            // Get either the array or atomic characteristic to make a valid lookup
            // into the DU map.
            IRuntimeCharacteristic hierarchical;

            // Wraps the characteristic with its enclosing group so its name matches the full-name
            // keys in duMap.
            if (ch.isArray()) {
                hierarchical = new HierarchicalArrayCharacteristic(parentGroup, ch.getArrayVersion());
            } else {
                hierarchical = new HierarchicalAtomicCharacteristic(parentGroup, ch.getAtomicVersion());
            }

            // Get the real index for this characteristic
            String fullname = hierarchical.getName();
            
            // Characteristics absent from du are left out, leaving a null slot if a later index is
            // put.
            if (duMap.containsKey(fullname)) {
                int value = duMap.get(fullname);
                map.put(charIndex, value);
            }
        }

        // Iterate sub-groups
        IHierarchicalDataUniverse[] children = hdu.getChildren();

        if (children != null) {
            for (IHierarchicalDataUniverse childDu : children) {
                if (ldsIndex == childDu.getLdsId()) {
                    int groupIndex = childDu.getGroupId();
                    String groupName = lookup.getName(ldsIndex, groupIndex);
                    int groupArraySize = lookup.getArraySize(ldsIndex, groupIndex);

                    // A negative group size is treated as one instance.
                    if (groupArraySize < 0) {
                        groupArraySize = 1;
                    }

                    IRuntimeArrayGroupCharacteristic arrayVersion;

                    // Nested groups are reached through the parent group so their names chain from
                    // it. Top-level groups get a new array group.
                    if (parentGroup != null) {
                        RuntimeSubgroupCharacteristic subgroup = new RuntimeSubgroupCharacteristic(groupName, groupIndex, groupArraySize, true);

                        arrayVersion = parentGroup.getChild(subgroup).getArrayVersion();
                    } else {
                        arrayVersion = new RuntimeArrayGroupCharacteristic(groupName, ldsIndex, groupIndex, groupArraySize);
                    }

                    // A size of 0 still yields one map, at array index 0, from element 0.
                    if (groupArraySize == 0) {
                        // Child universes are processed with the current LDS index.
                        map.putChild(groupIndex, 0, createMap(ldsIndex, arrayVersion.getElement(0), childDu, duMap));
                    } else {
                        for (IRuntimeAtomicGroupCharacteristic element : arrayVersion.getElements()) {
                            // Element indices here are one-based. Subtracting 1 gives the
                            // zero-based slot, so element 1 goes to slot 0.
                            map.putChild(groupIndex, element.getArrayElementIndex() - 1, createMap(ldsIndex, element, childDu, duMap));
                        }
                    }
                }
            }
        }
        return map;
    }

}
