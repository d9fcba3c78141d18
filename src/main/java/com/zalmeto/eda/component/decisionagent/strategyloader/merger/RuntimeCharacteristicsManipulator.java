package com.zalmeto.eda.component.decisionagent.strategyloader.merger;

import com.zalmeto.eda.component.pdm.threads.IRuntimeDataSourceDefinition;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;

import java.util.List;

/**
 * Helper class aiming to remove the need of instanceof to discriminate between
 * various flavor of {@link IRuntimeDataSourceDefinition}.
 *
 * @param <T> the kind of data source definition handled
 */
abstract class RuntimeCharacteristicsManipulator<T extends IRuntimeDataSourceDefinition> {

    /**
     * {@link RuntimeCharacteristicsManipulator} implementation for {@code ObjectDefinition}
     */
    public static final RuntimeCharacteristicsManipulator FOR_JAVA_OBJECT = RuntimeCharacteristicsManipulators.FOR_JAVA_OBJECT;
    /**
     * {@link RuntimeCharacteristicsManipulator} implementation for {@code ByteArrayDefinition}
     */
    public static final RuntimeCharacteristicsManipulator FOR_BYTE_ARRAY = RuntimeCharacteristicsManipulators.FOR_BYTE_ARRAY;

    /**
     * Extract an ordered list of {@link IRuntimeCharacteristic} from the given {@link IRuntimeDataSourceDefinition}.
     * The order have to match the characteristic index in their respective parent logical data source.
     */
    public abstract List<IRuntimeCharacteristic> extractRuntimeCharacteristics(T runtimeDataSourceDef);

    /**
     * Update the given {@link IRuntimeDataSourceDefinition} and the {@link IRuntimeCharacteristic}s it holds
     * with the new LDS Index.
     */
    public abstract void replaceRuntimeCharacteristics(T runtimeDataSourceDef, int newLdsIndex);

    /**
     * Remove the IRuntimeCharacteristic present in the given {@link IRuntimeDataSourceDefinition}
     * at the given internal index.
     */
    public abstract void removeRuntimeCharacteristic(T runtimeDataSourceDef, int index);

}
