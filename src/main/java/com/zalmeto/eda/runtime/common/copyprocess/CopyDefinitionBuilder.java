/*
 * Builds an ordered list of copy actions from source and target names resolved against a runtime
 * data universe. The constructor indexes the universe once: characteristics and their ancestor
 * groups by name, and each hierarchical sub-universe by dotted path. A name copy first tries to
 * resolve both names as characteristics, then as groups, and fails if neither pair resolves. Names
 * may carry "[n]" indexes, which are parsed and turned into array-element wrappers. Each action
 * goes either to the top-level list or under a parent action named in the options, so nested
 * copies are built by passing an action returned from copy(options).
 */
package com.zalmeto.eda.runtime.common.copyprocess;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.logicaldatamodel.runtime.ArrayIndexRuntimeCharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.runtime.HierarchicalArrayCharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.runtime.HierarchicalAtomicCharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.runtime.RuntimeArrayCharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.runtime.RuntimeArrayGroupCharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.runtime.RuntimeSubgroupCharacteristic;
import com.zalmeto.eda.component.script.runtime.IRuntimeExpression;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.ICharacteristicLookup;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IHierarchicalDataUniverse;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayGroupCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeDataUniverse;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeGroupCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeHierarchicalCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;
import com.zalmeto.eda.runtime.common.copyprocess.action.CharacteristicCopyAction;
import com.zalmeto.eda.runtime.common.copyprocess.action.CopyAction;
import com.zalmeto.eda.runtime.common.copyprocess.action.DefaultCopyAction;
import com.zalmeto.eda.runtime.common.copyprocess.action.GroupCharacteristicCopyAction;
import com.zalmeto.eda.runtime.common.copyprocess.action.GroupCharacteristicReference;
import com.zalmeto.eda.runtime.common.copyprocess.action.GroupCharacteristicReferenceBuilder;
import com.zalmeto.eda.runtime.common.copyprocess.action.RuntimeExpressionCopyAction;
import com.zalmeto.eda.runtime.common.copyprocess.model.CopyDefinition;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@ProviderType
public final class CopyDefinitionBuilder {
    /**
     * Holds only top-level actions in call order; nested actions are stored in their parent action
     * instead.
     */
    private List<CopyDefinition> copyDefinitionList = new LinkedList<>();

    /**
     * Filled by the constructor from the universe's characteristics; a later entry with a
     * duplicate name replaces an earlier one.
     */
    private Map<String, IRuntimeCharacteristic> characteristicMap;
    private Map<String, IRuntimeGroupCharacteristic> groupMap;
    /**
     * Keys are dotted group paths without array indexes; the root universe is stored under the
     * empty string.
     */
    private Map<String, IHierarchicalDataUniverse> dataUniverseMap;
    private final GroupCharacteristicReferenceBuilder groupCharacteristicReferenceBuilder;

    /**
     * One default-constructed instance shared by every builder, used by the calls that take no
     * options object.
     */
    private static final CopyProcessBuilderOptions EMPTY_OPTIONS = new CopyProcessBuilderOptions();

    /**
     * The data universe map is created and filled before the reference builder is made, so the
     * reference builder is handed the filled map; a non-hierarchical universe leaves the map
     * empty.
     */
    private CopyDefinitionBuilder(IRuntimeDataUniverse dataUniverse) {
        initCharacteristicMap(dataUniverse);
        dataUniverseMap = new HashMap<>();

        if (dataUniverse instanceof IHierarchicalDataUniverse) {
            initDataUniverseMap("", (IHierarchicalDataUniverse) dataUniverse);
        }

        groupCharacteristicReferenceBuilder = new GroupCharacteristicReferenceBuilder(dataUniverseMap);
    }

    /**
     * Returns the builder's own list rather than a copy, so copy calls made later still change
     * what was returned.
     */
    public List<CopyDefinition> build() {
        return copyDefinitionList;
    }

    private IHierarchicalDataUniverse getHierarchicalDataUniverse(String name) {
        return dataUniverseMap.get(name);
    }

    public static CopyDefinitionBuilder newInstance(IRuntimeDataUniverse dataUniverse) {
        return new CopyDefinitionBuilder(dataUniverse);
    }

    /**
     * Expression copies need no name resolution and are always added at the top level, because
     * EMPTY_OPTIONS is used.
     */
    public CopyDefinitionBuilder copy(IRuntimeExpression runtimeExpression,
                                           String conditionProcessKey) {
        RuntimeExpressionCopyAction action = new RuntimeExpressionCopyAction(runtimeExpression);
        action.setConditionProcessKey(conditionProcessKey);
        return addAction(action,EMPTY_OPTIONS);
    }

    public CopyDefinitionBuilder copy(String sourceName,
                                      String targetName) throws RuntimeDUException {
        return copy(sourceName, targetName, EMPTY_OPTIONS);
    }

    public CopyDefinitionBuilder copy(String sourceName,
                                      String targetName,
                                      String conditionProcessKey) throws RuntimeDUException {

        return copy(sourceName,targetName,new CopyProcessBuilderOptions(conditionProcessKey));
    }

    /**
     * Returns the action instead of the builder so it can be set as the parent in later options,
     * letting other copies nest under it.
     */
    public CopyAction copy(CopyProcessBuilderOptions options){
        DefaultCopyAction action = new DefaultCopyAction();
        action.setConditionProcessKey(options.getCondition());
        addAction(action,options);
        return action;
    }

    /**
     * Characteristic resolution is tried first, so a name that resolves both as a characteristic
     * and as a group is copied as a characteristic.
     */
    public CopyDefinitionBuilder copy(String sourceName,
                                      String targetName,
                                      CopyProcessBuilderOptions options) throws RuntimeDUException {
        IRuntimeCharacteristic source = getCharacteristic(sourceName);
        IRuntimeCharacteristic target = getCharacteristic(targetName);

        if (source != null && target != null) {
            CharacteristicCopyAction action = new CharacteristicCopyAction(source, target);
            action.setConditionProcessKey(options.getCondition());
            action.getParameters().setNullValueOption(options.getNullValue());
            return addAction(action,options);
        } else {
            // Group copies also get a reference built from the two groups, and the condition and
            // null-value option are applied to them the same way.
            IRuntimeGroupCharacteristic sourceGroup = getGroupCharacteristic(sourceName);
            IRuntimeGroupCharacteristic targetGroup = getGroupCharacteristic(targetName);

            if (sourceGroup != null && targetGroup != null) {
                GroupCharacteristicReference reference = groupCharacteristicReferenceBuilder.build(sourceGroup,
                        targetGroup);

                GroupCharacteristicCopyAction action = new GroupCharacteristicCopyAction(sourceGroup,
                        targetGroup,
                        reference);
                action.setConditionProcessKey(options.getCondition());
                action.getParameters().setNullValueOption(options.getNullValue());
                return addAction(action,options);
            } else {
                // Thrown when either name fails to resolve in both ways; a pair with one
                // characteristic and one group also lands here.
                throw new IllegalArgumentException("Invalid parameter for mapping [" +
                        sourceName + ", " +
                        targetName + "]");
            }
        }
    }

    /**
     * The parent action from the options takes precedence, so a nested action never appears in the
     * top-level list.
     */
    private CopyDefinitionBuilder addAction(CopyAction action, CopyProcessBuilderOptions options) {
        CopyAction parentAction = options.getParent();
        if(parentAction != null){
            parentAction.addNestedAction(action);
        } else {
            copyDefinitionList.add(action);
        }
        return this;
    }

    /**
     * A trailing index above zero is stripped for the lookup, and the found characteristic's array
     * version is wrapped to that element. An index of 0 is looked up with its brackets. Names not
     * found directly are resolved as a group path followed by a characteristic name.
     */
    protected IRuntimeCharacteristic getCharacteristic(String name) throws RuntimeDUException {
        int arrayIndex = getArrayIndex(name);
        IRuntimeCharacteristic o;
        if (arrayIndex > 0) {
            String nameWithoutIndex = stripOutLastArrayIndex(name);
            o = characteristicMap.get(nameWithoutIndex);
            if (o != null) {
                o = new ArrayIndexRuntimeCharacteristic(o.getArrayVersion(), arrayIndex, o.getLogicalDefinition());
            }
        } else {
            o = characteristicMap.get(name);
        }
        if (o != null) {
            return o;
        } else {
            return getHierarchicalCharacteristic(name);
        }
    }

    /**
     * Splits at the last dot into a group path and a characteristic name; a name without a dot, an
     * unknown group, or a missing sub-universe or characteristic gives null.
     */
    private IRuntimeCharacteristic getHierarchicalCharacteristic(String name) throws RuntimeDUException {
        int dotIndex = name.lastIndexOf('.');
        if (dotIndex == -1) {
            return null;
        }

        // For example "order.item[2].price" gives group "order.item[2]" and name "price".
        String groupName = name.substring(0, dotIndex); //Group prefix portion of the name
        IRuntimeGroupCharacteristic groupCharacteristic = getGroupCharacteristic(groupName);
        if (groupCharacteristic == null) {
            return null;
        }

        // Sub-universes are keyed without indexes, so "order.item[2]" is looked up as
        // "order.item".
        IHierarchicalDataUniverse hdu = getHierarchicalDataUniverse(stripOutArrayIndexes(groupName));
        if (hdu == null) {
            return null;
        }

        String charName = name.substring(dotIndex + 1);
        int arrayIndex = getArrayIndex(charName);
        if (arrayIndex > 0) {
            charName = stripOutLastArrayIndex(charName);
        }
        IRuntimeCharacteristic characteristic = hdu.getCharacteristic(charName);
        if (characteristic == null) {
            return null;
        }

        // The index wrapper is applied only to array characteristics; for others the index was
        // stripped for the lookup and is then dropped.
        if (arrayIndex > 0 && characteristic instanceof RuntimeArrayCharacteristic) {
            characteristic = new ArrayIndexRuntimeCharacteristic((RuntimeArrayCharacteristic)characteristic,
                    arrayIndex,
                    characteristic.getLogicalDefinition());
        }

        // When the path names a whole array group, its element 1 is used as the parent of the
        // resulting characteristic.
        if (groupCharacteristic.isArray()) {
            groupCharacteristic = groupCharacteristic.getArrayVersion().getElement(1);
        }

        if (characteristic.isArray()) {
            return new HierarchicalArrayCharacteristic(groupCharacteristic.getAtomicVersion(),
                    characteristic.getArrayVersion());
        } else {
            return new HierarchicalAtomicCharacteristic(groupCharacteristic.getAtomicVersion(),
                    characteristic.getAtomicVersion());
        }
    }

    /**
     * Tries the name map first and otherwise builds the group from the path. The first two
     * segments name the top-level array group, and each further segment adds a subgroup child.
     * Every segment's size is asked of its parent universe's lookup. Paths with fewer than two
     * segments, or any segment without a sub-universe, give null.
     */
    private IRuntimeGroupCharacteristic getGroupCharacteristic(String name) throws RuntimeDUException {
        IRuntimeGroupCharacteristic group = groupMap.get(name);
        if (group != null) {
            return group;
        }

        String[] names = name.split("\\.");
        if (names.length < 2) {
            return null;
        }
        // For "x.order[2].item[3]" this is "x.order[2]", index 2, looked up as "x.order".
        String lookforname = names[0] + "." + names[1];
        int arrayIndex = getArrayIndex(lookforname);
        if (arrayIndex > 0) {
            lookforname = stripOutLastArrayIndex(lookforname);
        }
        IHierarchicalDataUniverse parentHdu = getHierarchicalDataUniverse("");
        if (parentHdu == null) {
            return null;
        }

        IHierarchicalDataUniverse hdu = getHierarchicalDataUniverse(lookforname);
        if (hdu == null) {
            return null;
        }

        int ldsId = hdu.getLdsId();
        int groupId = hdu.getGroupId();
        int arraySize = parentHdu.getCharacteristicLookup().getArraySize(ldsId, groupId);
        IRuntimeGroupCharacteristic o = new RuntimeArrayGroupCharacteristic(lookforname, ldsId, groupId, arraySize);

        // An element is selected when more segments follow or an index above zero was given; with
        // more segments and no index, element 0 is taken.
        if (names.length > 2 || arrayIndex > 0) {
            o = o.getArrayVersion().getElement(arrayIndex);
        }
        StringBuilder lookForNameStringBuilder = new StringBuilder(lookforname);

        // Each step reads the next segment's index and selects that element unless it is the last
        // segment without an index. In the example, "item[3]" resolves to element 3 of subgroup
        // "item" under element 2 of "x.order".
        for (int i = 2; i < names.length; i++) {
            String stripOutName = names[i];
            arrayIndex = getArrayIndex(stripOutName);
            if (arrayIndex > 0) {
                stripOutName = stripOutLastArrayIndex(stripOutName);
            }
            lookForNameStringBuilder.append(".").append(stripOutName);
            parentHdu = hdu;
            hdu = getHierarchicalDataUniverse(lookForNameStringBuilder.toString());
            if (hdu == null) {
                return null;
            }

            ldsId = hdu.getLdsId();
            groupId = hdu.getGroupId();
            arraySize = parentHdu.getCharacteristicLookup().getArraySize(ldsId, groupId);
            RuntimeSubgroupCharacteristic subgroup = new RuntimeSubgroupCharacteristic(stripOutName,
                    groupId,
                    arraySize,
                    true);

            o = o.getAtomicVersion().getChild(subgroup);
            if (names.length > i + 1 || arrayIndex > 0) {
                o = o.getArrayVersion().getElement(arrayIndex);
            }
        }

        // Only the last segment's index is passed on, which decides whether the empty-array case
        // applies.
        return getDynamicGroup(o, arrayIndex);
    }

    /**
     * When the last segment had no index and the array has size 0, element 0's atomic version is
     * returned instead of the array.
     */
    private IRuntimeGroupCharacteristic getDynamicGroup(IRuntimeGroupCharacteristic dynamicGroup, int arrayIndex) throws RuntimeDUException {
        IRuntimeGroupCharacteristic o = dynamicGroup;
        if (arrayIndex == 0 && o.getArrayVersion().getArraySize() == 0) {
            o = o.getArrayVersion().getElement(0).getAtomicVersion();
        }
        return o;
    }

    /**
     * Reads only a trailing index preceded by at least one character: "item[12]" gives 12, while
     * "[3]" and "item" give 0. More digits than an int holds make parseInt throw
     * NumberFormatException.
     */
    protected int getArrayIndex(String name) {
        if (name.matches("^.+\\[\\d+\\]$")) {
            int startIndex = name.lastIndexOf('[') + 1;
            int endIndex = name.length() - 1;
            String arrayIndexPart = name.substring(startIndex, endIndex);
            return Integer.parseInt(arrayIndexPart);
        } else {
            return 0;
        }
    }

    /**
     * Expects a '[' in the name; every caller checks for an index above zero first, which
     * guarantees it.
     */
    protected String stripOutLastArrayIndex(String name) {
        int bracketIndex = name.lastIndexOf('[');
        return name.substring(0, bracketIndex);
    }

    /**
     * Removes every index: "a.b[2].c[3]" becomes "a.b.c".
     */
    protected String stripOutArrayIndexes(String name) {
        return name.replaceAll("\\[\\d+\\]", "");
    }

    /**
     * Loops through all characteristics of a DataUniverse and sets up a map of the
     * characteristics by name and a map of their parent groups by name.
     *
     *  map key = String name of Characteristic or Group.
     *  map value = IRuntimeCharacteristic or group characteristic.
     */
    private void initCharacteristicMap(IRuntimeDataUniverse dataUniverse) {
        characteristicMap = new HashMap<>();
        groupMap = new HashMap<>();

        for (Object characteristic : dataUniverse.getAllCharacteristics()) {
            if (characteristic instanceof IRuntimeCharacteristic) {
                initCharacteristicMap((IRuntimeCharacteristic) characteristic);
            }
            // Both checks run for each entry, so a hierarchical characteristic is stored by name
            // and also adds its ancestor groups.
            if (characteristic instanceof IRuntimeHierarchicalCharacteristic) {
                initGroupCharacteristicMap((IRuntimeHierarchicalCharacteristic) characteristic);
            }
        }
    }

    private void initCharacteristicMap(IRuntimeCharacteristic characteristic) {
        characteristicMap.put(characteristic.getName(), characteristic);
    }

    /**
     * Walks up to the root, storing every ancestor; a later group with the same name replaces the
     * earlier entry.
     */
    private void initGroupCharacteristicMap(IRuntimeHierarchicalCharacteristic characteristic) {
        IRuntimeGroupCharacteristic parent = characteristic.getParent();
        while (parent != null) {
            groupMap.put(parent.getName(), parent);
            IRuntimeArrayGroupCharacteristic arrayGroup = parent.getArrayVersion();
            // The array version is stored under its name only if that name is free, so it never
            // replaces a group already in the map.
            if (arrayGroup != null && !groupMap.containsKey(arrayGroup.getName())) {
                ((Map) groupMap).put(arrayGroup.getName(), arrayGroup);
            }
            parent = parent.getParent();
        }
    }

    /**
     * Depth-first: each child's key is its name from the parent's lookup, prefixed with the
     * parent's path and a dot unless the parent is the root.
     */
    private void initDataUniverseMap(String parentName, IHierarchicalDataUniverse hdu) {
        dataUniverseMap.put(parentName, hdu);
        ICharacteristicLookup lookup = hdu.getCharacteristicLookup();
        for (IHierarchicalDataUniverse child : hdu.getChildren()) {
            int ldsId = child.getLdsId();
            int groupId = child.getGroupId();
            String name = lookup.getName(ldsId, groupId);
            if (!parentName.isEmpty()) {
                name = parentName + "." + name;
            }
            initDataUniverseMap(name, child);
        }
    }
}
