/*
 * Works out which arrays must be expanded before a list of copy actions can run, and how many
 * elements each one needs. For every characteristic copy whose target is hierarchical, and for
 * every group copy, the target's enclosing group is taken. That group's chain of ancestor groups
 * is then walked from the outermost down. Each group that is a single element of an array of size
 * -1 is grouped by its name without the last "[n]", and the definition keeps the highest element
 * index seen. The result lists one definition per array, in order of first appearance.
 */
package com.zalmeto.eda.runtime.common.copyprocess;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayGroupCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeGroupCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeHierarchicalCharacteristic;
import com.zalmeto.eda.runtime.common.copyprocess.action.CharacteristicCopyAction;
import com.zalmeto.eda.runtime.common.copyprocess.action.GroupCharacteristicCopyAction;
import com.zalmeto.eda.runtime.common.copyprocess.model.ArrayExpansionDefinition;
import com.zalmeto.eda.runtime.common.copyprocess.model.CopyDefinition;
import com.zalmeto.eda.runtime.common.copyprocess.model.DefaultArrayExpansionDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ProviderType
public final class ArrayExpansionDefinitionBuilder {
    private ArrayExpansionDefinitionBuilder() {
    }

    public static ArrayExpansionDefinitionBuilder newInstance() {
        return new ArrayExpansionDefinitionBuilder();
    }

    /**
     * Returns a new, empty list for null or empty input; copy definitions of any other type add
     * nothing.
     */
    public List<ArrayExpansionDefinition> build(List<CopyDefinition> copyDefinitionList) {
        List<ArrayExpansionDefinition> arrayExpansionDefinitionList = new ArrayList<>();

        if (copyDefinitionList == null || copyDefinitionList.isEmpty()) {
            return arrayExpansionDefinitionList;
        }

        // Keyed by group name with the last index removed, so repeated elements of the same array
        // update one definition instead of adding another.
        Map<String, ArrayExpansionDefinition> defaultArrayExpansionDefinitionMap = new HashMap<>();

        for (CopyDefinition copyAction : copyDefinitionList) {
            if (copyAction instanceof CharacteristicCopyAction) {
                IRuntimeCharacteristic target = ((CharacteristicCopyAction) copyAction).getTarget();
                if (target instanceof IRuntimeHierarchicalCharacteristic) {
                    IRuntimeGroupCharacteristic destGroupParent = ((IRuntimeHierarchicalCharacteristic) target).getParent();
                    // A characteristic target is not itself a group, so its parent group is the
                    // innermost array element to check.
                    generateArrayExpansionDefinition(destGroupParent, defaultArrayExpansionDefinitionMap, arrayExpansionDefinitionList);
                }
            } else if (copyAction instanceof GroupCharacteristicCopyAction) {
                IRuntimeGroupCharacteristic destGroup= ((GroupCharacteristicCopyAction) copyAction).getTarget();
                generateArrayExpansionDefinition(destGroup, defaultArrayExpansionDefinitionMap, arrayExpansionDefinitionList);
            }
        }

        return arrayExpansionDefinitionList;
    }

    private void generateArrayExpansionDefinition(IRuntimeGroupCharacteristic group,
                                                  Map<String, ArrayExpansionDefinition> defaultArrayExpansionDefinitionMap,
                                                  List<ArrayExpansionDefinition> arrayExpansionDefinitionList) {
        if (group == null) {
            return;
        }

        // Recursing into the parent before handling this group adds outer arrays to the list
        // before inner ones; the null check above ends the walk at the root.
        generateArrayExpansionDefinition(group.getParent(), defaultArrayExpansionDefinitionMap, arrayExpansionDefinitionList);

        IRuntimeArrayGroupCharacteristic arrayGroup = group.getArrayVersion();

        // Only a single element taken from an array whose size is -1 qualifies; whole array groups
        // and arrays of any other size are skipped.
        if (arrayGroup.getArraySize() == -1 && !group.isArray()) {
            int arrayElementIndex = group.getAtomicVersion().getArrayElementIndex();
            // For example "order.item[3]" and "order.item[5]" both map to "order.item", and their
            // indexes 3 and 5 leave a maximum size of 5.
            String groupNameWithoutLastArrayIndex = removeLastArrayIndex(group.getName());

            DefaultArrayExpansionDefinition arrayExpansionDefinition = (DefaultArrayExpansionDefinition)
                                defaultArrayExpansionDefinitionMap.get(groupNameWithoutLastArrayIndex);

            if (arrayExpansionDefinition != null) {
                // The size only grows; an element with a lower index than the stored maximum
                // leaves it unchanged.
                int currentMaxSize = arrayExpansionDefinition.getMaxArraySize();
                if (currentMaxSize < arrayElementIndex) {
                    arrayExpansionDefinition.setMaxArraySize(arrayElementIndex);
                }
            } else {
                // The first element seen for an array becomes the definition's group and seeds the
                // maximum with its own index.
                arrayExpansionDefinition = new DefaultArrayExpansionDefinition();
                arrayExpansionDefinition.setDynamicRuntimeGroupCharacteristic(group);
                arrayExpansionDefinition.setMaxArraySize(arrayElementIndex);

                defaultArrayExpansionDefinitionMap.put(groupNameWithoutLastArrayIndex, arrayExpansionDefinition);
                arrayExpansionDefinitionList.add(arrayExpansionDefinition);
            }
        }
    }

    /**
     * Only a trailing index is removed: "a[2].b[4]" becomes "a[2].b", while "a[2].b" is returned
     * unchanged.
     */
    private String removeLastArrayIndex(String runtimeGroupCharFullName) {
        String removedLastArrayIndex;
        if(runtimeGroupCharFullName.endsWith("]")) {
            int bracketIndex = runtimeGroupCharFullName.lastIndexOf('[');
            removedLastArrayIndex = runtimeGroupCharFullName.substring(0, bracketIndex);
        } else {
            removedLastArrayIndex = runtimeGroupCharFullName;
        }
        return removedLastArrayIndex;
    }
}
