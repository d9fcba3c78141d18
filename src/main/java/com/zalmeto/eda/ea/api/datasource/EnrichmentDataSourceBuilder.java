/*
 * Builds enrichment data source definitions, one per LDS, from a runtime data universe. The
 * constructor settles a name for each LDS index once, and both build methods read those names
 * along with the universe. makeDataSourceDefinition records each characteristic's array size and
 * data type at its characteristic index. For a hierarchical universe it then recurses into the
 * child universes with the same LDS id, placing each child definition at its group id.
 */
package com.zalmeto.eda.ea.api.datasource;

import com.zalmeto.eda.component.logicaldatamodel.runtime.IndexedCharacteristic;
import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.ICharacteristicLookup;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IHierarchicalDataUniverse;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeDataUniverse;

import java.util.ArrayList;
import java.util.List;

public final class EnrichmentDataSourceBuilder {

    private IRuntimeDataUniverse du;
    /**
     * Indexed by LDS index and sized to du.getLDSCount(); an entry stays null if neither a
     * characteristic nor a child universe supplies a name for that LDS.
     */
    private String[] ldsNames;


    /**
     * Constructor.
     * @param du runtime data universe
     */
    public EnrichmentDataSourceBuilder(IRuntimeDataUniverse du) {
        this.du = du;
        ldsNames = new String[du.getLDSCount()];

        // The first indexed characteristic seen for an LDS names it; the null check keeps later
        // characteristics of the same LDS from overwriting it.
        for (Object obj : du.getCharacteristics()) {
            IRuntimeCharacteristic ch = (IRuntimeCharacteristic) obj;

            if (ch instanceof IndexedCharacteristic) {
                IndexedCharacteristic ic = (IndexedCharacteristic) ch;
                int ldsIndex = ic.getLDSIndex();

                if (ldsNames[ldsIndex] == null) {
                    String name = ch.getName();
                    // Only the part before the first dot is kept, so "orders.amount" yields
                    // "orders"; a name without a dot is used whole.
                    int p = name.indexOf(".");

                    if (p > -1) {
                        name = name.substring(0, p);
                    }

                    ldsNames[ldsIndex] = name;
                }
            }
        }

        // Child universes only fill names the characteristic scan left null, taking the group's
        // name from the characteristic lookup.
        if (du instanceof IHierarchicalDataUniverse) {
            IHierarchicalDataUniverse hdu = (IHierarchicalDataUniverse) du;
            ICharacteristicLookup lookup = hdu.getCharacteristicLookup();

            for (IHierarchicalDataUniverse childDu : hdu.getChildren()) {
                int ldsIndex = childDu.getLdsId();
                int groupId = childDu.getGroupId();

                if (ldsNames[ldsIndex] == null) {
                    String name = lookup.getName(ldsIndex, groupId);
                    int p = name.indexOf(".");

                    if (p > -1) {
                        name = name.substring(0, p);
                    }

                    ldsNames[ldsIndex] = name;
                }
            }
        }
    }


    /**
     * Builds an array of EnrichmentDataSourceDefinition objects, one for each LDS found in the data universe.
     * @return array of EnrichmentDataSourceDefinition objects found in the data universe
     */
    public EnrichmentDataSourceDefinition[] build() {
        // One definition per LDS slot, including slots whose name is still null.
        int size = ldsNames.length;
        EnrichmentDataSourceDefinition[] dsDefs = new EnrichmentDataSourceDefinition[size];
        for (int ldsIndex = 0; ldsIndex < size; ldsIndex++) {
            // Top-level definitions always get an initial size of 0; only child definitions take a
            // size from the lookup.
            dsDefs[ldsIndex] = makeDataSourceDefinition(ldsIndex, ldsNames[ldsIndex], 0, du);
        }

        return dsDefs;
    }

    /**
     * Builds a EnrichmentDataSourceDefinition for the LDS specified by ldsIndex.
     * @param ldsIndex the index of the LDS in the data universe
     * @return EnrichmentDataSourceDefinition for the LDS specified by ldsIndex
     */
    public EnrichmentDataSourceDefinition build(int ldsIndex) {
        // An index outside the LDS range gives null rather than an exception.
        if (ldsIndex >= 0 && ldsIndex < ldsNames.length) {
            return makeDataSourceDefinition(ldsIndex, ldsNames[ldsIndex], 0, du);
        } else {
            return null;
        }
    }


    /**
     * Recursive: size becomes the definition's initial size, and du is the universe whose
     * characteristics and children are scanned for ldsIndex.
     */
    private EnrichmentDataSourceDefinition makeDataSourceDefinition(int ldsIndex, String name, int size, IRuntimeDataUniverse du) {
        EnrichmentDataSourceDefinition dsDef = new EnrichmentDataSourceDefinition();

        dsDef.setName(name);
        dsDef.setInitialSize(size);

        // Both lists are positional by characteristic index; any gap keeps -1 as its array size
        // and STRING as its type.
        List<Integer> charArraySizeList = new ArrayList<Integer>();
        List<DataType> dataTypeList = new ArrayList<DataType>();

        for (Object obj : du.getCharacteristics()) {
            IRuntimeCharacteristic ch = (IRuntimeCharacteristic) obj;

            if (ch instanceof IndexedCharacteristic) {
                IndexedCharacteristic ic = (IndexedCharacteristic) ch;
                if (ldsIndex == ic.getLDSIndex()) {
                    int charIndex = ic.getCharacteristicIndex();

                    // Non-array characteristics record an array size of 0, which keeps them apart
                    // from the -1 gap marker.
                    int arraySize = 0;
                    if (ch.isArray()) {
                        arraySize = ch.getArrayVersion().getArraySize();
                    }

                    DataType dataType = ch.getDataType();

                    // Pads both lists up to charIndex; for example, if indexes 2 then 0 arrive,
                    // after index 2 the sizes are [-1, -1, s2], index 0 then fills slot 0, and
                    // slot 1 stays -1/STRING.
                    while (charArraySizeList.size() <= charIndex) {
                        charArraySizeList.add(-1);
                        dataTypeList.add(DataType.STRING);
                    }

                    charArraySizeList.set(charIndex, arraySize);
                    dataTypeList.set(charIndex, dataType);
                }
            }
        }

        dsDef.setCharArraySizeList(charArraySizeList);
        dsDef.setDataTypeList(dataTypeList);

        List<EnrichmentDataSourceDefinition> children = new ArrayList<EnrichmentDataSourceDefinition>();

        if (du instanceof IHierarchicalDataUniverse) {
            IHierarchicalDataUniverse hdu = (IHierarchicalDataUniverse) du;
            ICharacteristicLookup lookup = hdu.getCharacteristicLookup();

            for (IHierarchicalDataUniverse childDu : hdu.getChildren()) {
                if (ldsIndex == childDu.getLdsId()) {
                    int groupId = childDu.getGroupId();

                    // The recursive call passes 0 as the LDS index, so inside the child universe
                    // only characteristics with LDS index 0 and children with LDS id 0 are
                    // collected; the lookup gives the child's name and initial size.
                    EnrichmentDataSourceDefinition childDef =
                        makeDataSourceDefinition(0, lookup.getName(ldsIndex, groupId), lookup.getArraySize(ldsIndex, groupId),
                                                 childDu);

                    // Children are positional by group id, with null in any slot that has no
                    // matching child universe.
                    while (children.size() <= groupId) {
                        children.add(null);
                    }

                    children.set(groupId, childDef);
                }
            }
        }

        // A non-hierarchical universe gets an empty children list, not null.
        dsDef.setChildren(children);

        return dsDef;
    }

}
