/*
 * Builds a new executable strategy from a logical strategy's data universe and working storage
 * plus a physical strategy's data definition container. merge runs four steps in order: keep only
 * the definitions of collections 2 (object definitions) and 1 (byte array definitions) that can be
 * tied to an LDS of the universe, re-indexing them; clear the working storage slots of the LDSs
 * those kept definitions cover; then drop characteristics the universe cannot resolve by name. The
 * container and the working storage array are changed in place rather than copied. Each collection
 * is handled through the manipulator matching its definition type.
 */
package com.zalmeto.eda.component.decisionagent.strategyloader.merger;

import com.zalmeto.eda.component.decisionagent.ExecutableStrategy;
import com.zalmeto.eda.component.decisionagent.IExecutableStrategy;
import com.zalmeto.eda.component.logicaldatamodel.runtime.CharacteristicLookup;
import com.zalmeto.eda.component.logicaldatamodel.runtime.IndexedCharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.runtime.RuntimeDataUniverse;
import com.zalmeto.eda.component.pdm.threads.AbstractDataSourceDefinition;
import com.zalmeto.eda.component.pdm.threads.ByteArrayDefinition;
import com.zalmeto.eda.component.pdm.threads.DataDefinitionContainer;
import com.zalmeto.eda.component.pdm.threads.IHierarchicalDataSourceDefinition;
import com.zalmeto.eda.component.pdm.threads.IRuntimeDataSourceDefinition;
import com.zalmeto.eda.component.pdm.threads.ObjectDefinition;
import com.zalmeto.eda.component.pdm.threads.WorkingStorageDefinition;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.ICharacteristicLookup;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IHierarchicalDataUniverse;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeDataUniverse;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Class responsible to merge together two {@link IExecutableStrategy}
 */
public final class StrategyMerger {

    /**
     * Separates an LDS name from a characteristic name in the lookup keys; findLdsIndex matches on
     * the LDS name followed by this separator.
     */
    private static final String DOT_SEPARATOR = ".";

    private StrategyMerger() {
        // private constructor
    }

    /**
     * Merge the physical data source definitions of the physical strategy into the logical strategy
     * and return the result.
     * <p>
     * Definitions not used by the logical data universe are dropped, and the working storage
     * handled by a physical definition is removed.
     */
    public static IExecutableStrategy merge(IExecutableStrategy logicalStrategy, IExecutableStrategy physicalStrategy) {
        IRuntimeDataUniverse du = logicalStrategy.getDataUniverse();
        DataDefinitionContainer ddc = physicalStrategy.getRuntimePDSContainer();
        WorkingStorageDefinition[] ws = logicalStrategy.getWorkingStorageDefs();

        // Filtering must run first, because the working storage steps and the characteristic
        // pruning read the collections after setPDSMap has replaced them with only the kept
        // definitions.
        removeUnusedDataSourceDefinition(ddc, du);
        // Each of these calls does nothing when its collection is null.
        removeUnusedWorkingStorage(ws, ddc.getPDSCollection(2));
        removeUnusedWorkingStorage(ws, ddc.getPDSCollection(1));
        removeUnusedCharacteristicDefinition(ddc, du);

        // The universe and the modified container are passed on as is, not copied.
        return new ExecutableStrategy(du, ddc,
                logicalStrategy.getWorkingStorageDefs(), logicalStrategy.getRuntimeProperties(),
                logicalStrategy.getBusinessObjective());
    }

    private static void removeUnusedDataSourceDefinition(DataDefinitionContainer ddc,
            IRuntimeDataUniverse du) {
        // A null collection stays null instead of being replaced by an empty map.
        if (ddc.getPDSCollection(2) != null) {
            ddc.setPDSMap(2,
                    getUsedDataSourceDefinitionsAsMap(ddc.getPDSCollection(2), du, RuntimeCharacteristicsManipulator.FOR_JAVA_OBJECT));
        }
        if (ddc.getPDSCollection(1) != null) {
            ddc.setPDSMap(1,
                    getUsedDataSourceDefinitionsAsMap(ddc.getPDSCollection(1), du, RuntimeCharacteristicsManipulator.FOR_BYTE_ARRAY));
        }

    }

    /**
     * For each definition, the first non-null characteristic whose name the universe resolves
     * gives the LDS index, e.g. characteristics [null, "a.x"] with "a.x" in LDS 3 give index 3.
     * Definitions without an index are dropped; kept ones are keyed by name in encounter order.
     */
    static <T extends IRuntimeDataSourceDefinition> Map<String, T> getUsedDataSourceDefinitionsAsMap(
            Collection<T> definitions, IRuntimeDataUniverse du,
            RuntimeCharacteristicsManipulator<T> manipulator) {
        Map<String, T> layoutName2DataSourceDefinition = new LinkedHashMap<>();

        for (T definition : definitions) {
            Integer newLdsIndex = null;
            // we search if the DU contains the same characteristic as the one in the given definition and get the parent LDS Index.
            for (IRuntimeCharacteristic rcFromDefinition : manipulator.extractRuntimeCharacteristics(definition)) {
                if (rcFromDefinition == null) {
                    continue;
                }
                IRuntimeCharacteristic rcFromDU = du.getCharacteristic(rcFromDefinition.getName());
                if (rcFromDU != null) {
                    // Precondition: characteristics returned by the universe must be
                    // IndexedCharacteristic, or this cast throws.
                    newLdsIndex = ((IndexedCharacteristic) rcFromDU).getLDSIndex();
                    break;
                }
            }

            // no matching characteristic: look the LDS up by name for hierarchical definitions
            if (newLdsIndex == null && du instanceof IHierarchicalDataUniverse
                    && definition instanceof IHierarchicalDataSourceDefinition) {
                IHierarchicalDataUniverse hdu = (IHierarchicalDataUniverse) du;
                IHierarchicalDataSourceDefinition hdef = (IHierarchicalDataSourceDefinition) definition;
                newLdsIndex = findLdsIndex(hdef.getLdsName(), hdu);
            }

            if (newLdsIndex != null) {
                ((AbstractDataSourceDefinition) definition).setLdsIndex(newLdsIndex);
                manipulator.replaceRuntimeCharacteristics(definition, newLdsIndex);
                // If two kept definitions share a name, the later one replaces the earlier value
                // but keeps the first insertion position.
                layoutName2DataSourceDefinition.put(definition.getName(), definition);
            }
        }
        return layoutName2DataSourceDefinition;
    }

    /**
     * Returns the LDS of the first lookup key, in map iteration order, that starts with the LDS
     * name plus a dot: "cust" matches "cust.age" but not "customer.age". Returns null when the
     * lookup is not a CharacteristicLookup or no key matches.
     */
    private static Integer findLdsIndex(String ldsName, IHierarchicalDataUniverse hdu) {
        ICharacteristicLookup lookup = hdu.getCharacteristicLookup();
        if (lookup instanceof CharacteristicLookup) {
            Map<String, Integer> nameLdsMap = ((CharacteristicLookup) lookup).getCharacteristicNameLdsMap();
            for (Map.Entry<String, Integer> entry : nameLdsMap.entrySet()) {
                String characteristicName = entry.getKey();
                if (characteristicName.startsWith(ldsName + DOT_SEPARATOR)) {
                    return entry.getValue();
                }
            }
        }
        return null;
    }

    private static void removeUnusedWorkingStorage(WorkingStorageDefinition[] workingStorageArray,
            Collection<AbstractDataSourceDefinition> nonWSDefinitions) {

        // remove the working storage definition which are handled by the physical layout.
        if (nonWSDefinitions != null) {
            for (AbstractDataSourceDefinition nonWSDefinition : nonWSDefinitions) {
                // Precondition: every logical data source index must be within the array bounds.
                // Several definitions on one LDS just clear the same slot again.
                workingStorageArray[nonWSDefinition.getLogicalDataSource()] = null;
            }
        }
    }

    /**
     * remove the unused characteristic definition in the data sources definitions
     */
    private static void removeUnusedCharacteristicDefinition(DataDefinitionContainer ddc, IRuntimeDataUniverse du) {
        // Pruning happens only for a RuntimeDataUniverse; any other universe keeps every
        // characteristic.
        if (du instanceof RuntimeDataUniverse) {
            Collection<ByteArrayDefinition> byteArrayDefs = ddc.getPDSCollection(1);
            if (byteArrayDefs != null) {
                removeUnusedCharacteristics(byteArrayDefs, du, RuntimeCharacteristicsManipulator.FOR_BYTE_ARRAY);
            }
            Collection<ObjectDefinition> javaObjectDefs = ddc.getPDSCollection(2);
            if (javaObjectDefs != null) {
                removeUnusedCharacteristics(javaObjectDefs, du, RuntimeCharacteristicsManipulator.FOR_JAVA_OBJECT);
            }
        }
    }

    private static <T extends IRuntimeDataSourceDefinition> void removeUnusedCharacteristics(Collection<T> definitions,
            IRuntimeDataUniverse du, RuntimeCharacteristicsManipulator<T> manipulator) {
        for (T definition : definitions) {
            // Positions in this list are the ones passed back to removeRuntimeCharacteristic.
            List<IRuntimeCharacteristic> runtimeCharacteristics = manipulator.extractRuntimeCharacteristics(definition);

            for (int i = 0; i < runtimeCharacteristics.size(); i++) {
                IRuntimeCharacteristic rcFromDefinition = runtimeCharacteristics.get(i);
                // Null slots are padding for missing defs and are skipped.
                if (rcFromDefinition != null) {
                    IRuntimeCharacteristic rcFromDU = du.getCharacteristic(rcFromDefinition.getName());
                    // A characteristic counts as used only if the universe resolves its name;
                    // otherwise it is removed at position i of the extracted list.
                    if (rcFromDU == null) {
                        // Remove Unused characteristic
                        manipulator.removeRuntimeCharacteristic(definition, i);
                    }
                }
            }
        }
    }

}
