package com.zalmeto.eda.component.decisionagent;

import com.zalmeto.eda.component.businessobjective.runtime.RuntimeBusinessObjective;
import com.zalmeto.eda.component.logicaldatamodel.runtime.RuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;

/**
 * Test helper: a strategy with the data model of {@link TestStrategies#multiplying} (APP.IN, APP.OUT,
 * OCONTROL.ALIAS) and another process flow, for tests of the node types.
 */
public final class FlowStrategies {

    private FlowStrategies() {
    }

    /** The data model of TestStrategies, for its characteristics. */
    public static ExecutableStrategy model(String alias) {
        return TestStrategies.multiplying(alias, 1, 1, null);
    }

    public static RuntimeAtomicCharacteristic characteristic(ExecutableStrategy model, String name) {
        return (RuntimeAtomicCharacteristic) model.getDataUniverse().getCharacteristic(name);
    }

    /** The model's strategy running the given flow instead. */
    public static ExecutableStrategy withFlow(ExecutableStrategy model, IProcess flow) {
        return new ExecutableStrategy(model.getDataUniverse(), model.getRuntimePDSContainer(),
                model.getWorkingStorageDefs(), model.getRuntimeProperties(),
                new RuntimeBusinessObjective(model.getRuntimeProperties().getFullBusinessObjectiveName(), flow));
    }
}
