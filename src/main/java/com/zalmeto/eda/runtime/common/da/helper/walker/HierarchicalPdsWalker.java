/*
 * Walks a hierarchical physical data source depth-first, driven by mapping tables rather than by
 * the source's own contents, and reports each characteristic and group to a visitor. The
 * constructor regroups both tables by parent name, which is the key up to its last dot.
 * traversePds then handles all characteristics listed under the current parent before descending
 * into each child group. Array elements get 1-based bracketed names such as R.G[2].c for visitor
 * keys, while lookups in the regrouped tables use the same names without indexes. The visitor's
 * boolean answers from group and array callbacks decide whether the walker iterates or descends.
 */
package com.zalmeto.eda.runtime.common.da.helper.walker;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.pdm.threads.IHierarchicalPhysicalDataSource;
import com.zalmeto.eda.component.pdm.threads.IRuntimePhysicalDataSource;
import com.zalmeto.eda.framework.runtime.pdm.ValueIOException;
import com.zalmeto.eda.runtime.common.da.helper.GroupMappingEntry;
import com.zalmeto.eda.runtime.common.da.helper.MappingEntry;

import java.util.HashMap;
import java.util.Map;

/**
 * The class walks through all characteristics and groups in a PDS
 */
@ProviderType
public class HierarchicalPdsWalker
{
    /**
     * Outer key is the unindexed parent name; each inner map is keyed by the characteristic's full
     * mapping key.
     */
    private Map<String, Map<String, MappingEntry>> mappingEntryGroupByParentMap; // key: parent, value: characteristics
    /**
     * Same grouping for groups: key R.A lands under parent R.
     */
    private Map<String, Map<String, GroupMappingEntry>> groupMappingEntryGroupByParentMap;
    /**
     * When true, groups with array size 0 also go through onVisitArrayGroup and get bracketed
     * names.
     */
    private boolean groupIndexPresentForAtomic;
    private HierarchicalPdsWalkerVisitor visitor;

    public HierarchicalPdsWalker(Map<String, MappingEntry> mappingEntryMap, Map<String, GroupMappingEntry> groupMappingEntryMap, boolean groupIndexPresentForAtomic,
            HierarchicalPdsWalkerVisitor visitor)
    {
        this.groupIndexPresentForAtomic = groupIndexPresentForAtomic;
        this.visitor = visitor;
        // Entries are copied into new grouped maps once here, so later additions or removals in
        // the passed maps do not affect the walk.
        contructMappingEntryGroupByParentMap(mappingEntryMap);
        constructGroupMappingEntryGroupByParentMap(groupMappingEntryMap);
    }

    /**
     * groupFullName carries element indexes and is used to build visitor keys;
     * groupFullNameWithoutIndexes is used only to find mapping entries. Inner maps are HashMaps,
     * so the order of callbacks among siblings is unspecified.
     */
    public void traversePds(String groupFullName, String groupFullNameWithoutIndexes, IHierarchicalPhysicalDataSource pds) throws HierarchicalPdsWalkerException
    {
        Map<String, MappingEntry> mappingEntryMap = mappingEntryGroupByParentMap.get(groupFullNameWithoutIndexes); // groupFullNameWithoutIndexes is parent name
        if (mappingEntryMap != null)
        {
            for (MappingEntry mappingEntry : mappingEntryMap.values())
            {
                executeCallback(groupFullName, mappingEntry, pds);
            }
        }

        Map<String, GroupMappingEntry> groupMappingEntryMap = groupMappingEntryGroupByParentMap.get(groupFullNameWithoutIndexes); // groupFullNameWithoutIndexes is parent name
        if (groupMappingEntryMap != null)
        {
            for (GroupMappingEntry groupEntry : groupMappingEntryMap.values())
            {
                String name = groupEntry.getGroupName();
                // Only the last dot-separated segment is kept; a name without a dot, or whose only
                // dot is at position 0, is used whole.
                int pos = name.lastIndexOf('.');
                if (pos > 0)
                {
                    name = name.substring(pos + 1);
                }

                // E.g. parent R[2] with group R.A gives mapKey R[2].A and lookup name R.A.
                String mapKey = groupFullName + '.' + name;
                String mapKeyWithoutIndexes = groupFullNameWithoutIndexes + '.' + name;

                traverseChildPds(mapKey, mapKeyWithoutIndexes, name, groupFullName, groupEntry, pds);
            }
        }
    }

    private void contructMappingEntryGroupByParentMap(Map<String, MappingEntry> mappingEntryMap)
    {
        mappingEntryGroupByParentMap = new HashMap<String, Map<String, MappingEntry>>();

        for (Map.Entry<String, MappingEntry> mappingEntry : mappingEntryMap.entrySet())
        {
            String key = mappingEntry.getKey();
            // Every key must contain a dot, or substring throws StringIndexOutOfBoundsException;
            // key R.A.b gets parent R.A.
            String parentKey = key.substring(0, key.lastIndexOf('.'));
            if (!mappingEntryGroupByParentMap.containsKey(parentKey))
            {
                mappingEntryGroupByParentMap.put(parentKey, new HashMap<String, MappingEntry>());
            }
            mappingEntryGroupByParentMap.get(parentKey).put(key, mappingEntry.getValue());
        }
    }

    private void constructGroupMappingEntryGroupByParentMap(Map<String, GroupMappingEntry> groupMappingEntryMap)
    {
        groupMappingEntryGroupByParentMap = new HashMap<String, Map<String, GroupMappingEntry>>();

        for (Map.Entry<String, GroupMappingEntry> groupMappingEntry : groupMappingEntryMap.entrySet())
        {
            String key = groupMappingEntry.getKey();
            String parentKey = key.substring(0, key.lastIndexOf('.'));
            if (!groupMappingEntryGroupByParentMap.containsKey(parentKey))
            {
                groupMappingEntryGroupByParentMap.put(parentKey, new HashMap<String, GroupMappingEntry>());
            }
            groupMappingEntryGroupByParentMap.get(parentKey).put(key, groupMappingEntry.getValue());
        }
    }

    /**
     * Chooses between a single atomic visit, which keeps an unbracketed name and array index 0,
     * and an array walk.
     */
    private void traverseChildPds(String groupFullName, String groupFullNameWithoutIndexes, String elementName, String parentName, GroupMappingEntry groupEntry, IHierarchicalPhysicalDataSource pds)
            throws HierarchicalPdsWalkerException
    {
        int groupIndex = groupEntry.getGroupIndex();
        int arraySize = groupEntry.getGroupArraySize();
        if (arraySize == 0 && !groupIndexPresentForAtomic)
        {
            traverseChildPds2(groupFullName, groupFullNameWithoutIndexes, elementName, parentName, pds, groupIndex, 0);
        } else if (!visitor.onVisitArrayGroup(groupFullName, elementName, parentName, pds, groupIndex, arraySize))
        {
            // Reached only when the visitor returned false. The length comes from the source
            // rather than the mapping, so a size the visitor just set is honoured. Element i gets
            // suffix [i+1], while the lookup name stays unindexed.
            arraySize = pds.getChildArraySize(groupIndex);
            for (int arrayIndex = 0; arrayIndex < arraySize; arrayIndex++)
            {
                String index = "[" + (arrayIndex + 1) + "]";
                String indexedGroupName = groupFullName + index;
                String indexedElementName = elementName + index;
                traverseChildPds2(indexedGroupName, groupFullNameWithoutIndexes, indexedElementName, parentName, pds, groupIndex, arrayIndex);
            }
        }
    }

    private void traverseChildPds2(String groupFullName, String groupFullNameWithoutIndexes, String elementName, String parentName, IHierarchicalPhysicalDataSource pds, int groupIndex, int arrayIndex)
            throws HierarchicalPdsWalkerException
    {
        // A true result means the visitor handled the group itself, and its child is not entered.
        if (!visitor.onVisitGroup(groupFullName, elementName, parentName, pds, groupIndex, arrayIndex))
        {
            try
            {
                // Recursion passes the indexed name as the new parent and keeps the unindexed name
                // for lookups.
                IRuntimePhysicalDataSource childPds = pds.getChild(groupIndex, arrayIndex);
                traversePds(groupFullName, groupFullNameWithoutIndexes, (IHierarchicalPhysicalDataSource)childPds);
            } catch (ValueIOException e)
            {
                String format;
                if (arrayIndex == 0) format =  String.format("Unable to retrieve child pds: %s, atomic", groupFullName);
                else format = String.format("Unable to retrieve child pds: %s, array index: %d", groupFullName, arrayIndex);
                throw new HierarchicalPdsWalkerException(format, e);
            }
        }
    }

    /**
     * Builds the visitor key from the current indexed parent and the last segment of the external
     * name, then visits one slot or each array element.
     */
    private void executeCallback(String groupFullName, MappingEntry mappingEntry, IHierarchicalPhysicalDataSource pds) throws HierarchicalPdsWalkerException
    {
        String name = mappingEntry.getExternalName();
        int pos = name.lastIndexOf('.');
        if (pos > 0)
        {
            name = name.substring(pos + 1);
        }

        String mapKey = groupFullName + '.' + name;

        int charIndex = mappingEntry.getCharacteristicIndex();
        String dataType = mappingEntry.getDataType();

        boolean isAtomic = mappingEntry.getArraySize() == 0; // 0 - atomic, -1 - array with dynamic size, > 0 - array with fixed size
        if (isAtomic)
        {
            visitor.onVisitCharacteristic(mapKey, name, groupFullName, pds, charIndex, 0, dataType);

        } else
        {
            int arraySize = mappingEntry.getArraySize();
            // Fixed (>0) and dynamic (-1) arrays both ask the visitor first. On false, the loop
            // bound is read from the source at that moment; e.g. size 2 gives keys R.c[1] and
            // R.c[2] with array indexes 0 and 1.
            if (!visitor.onVisitArrayCharacteristic(mapKey, name, groupFullName, pds, charIndex, arraySize, dataType))
            {
                arraySize = pds.getArraySize(charIndex);

                for (int arrayIndex = 0; arrayIndex < arraySize; arrayIndex++)
                {
                    String index = "[" + (arrayIndex + 1) + "]";
                    String indexedMapKey = mapKey + index;
                    String indexedName = name + index;
                    visitor.onVisitCharacteristic(indexedMapKey, indexedName, groupFullName, pds, charIndex, arrayIndex, dataType);
                }
            }
        }
    }
}
