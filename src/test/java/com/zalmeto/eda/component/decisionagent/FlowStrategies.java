package com.zalmeto.eda.component.decisionagent;

import com.zalmeto.eda.component.businessobjective.runtime.RuntimeBusinessObjective;
import com.zalmeto.eda.component.logicaldatamodel.runtime.RuntimeArrayCharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.runtime.RuntimeAtomicCharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.runtime.RuntimeDataUniverse;
import com.zalmeto.eda.component.pdm.threads.DataDefinitionContainer;
import com.zalmeto.eda.component.pdm.threads.ObjectDefinition;
import com.zalmeto.eda.component.pdm.threads.WorkingStorageDefinition;
import com.zalmeto.eda.decisionagent.interfaces.os390.BatchJSEMObjectInterface;
import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.stratman.datasources.runtime.IData;
import com.zalmeto.stratman.datasources.runtime.SimpleIData;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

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

    /**
     * A data model for decision nodes: APP.IN, APP.OUT (numeric), APP.DECISION, APP.REASON, APP.TEXT (text), the
     * decision tables APP.TABLE1 and APP.TABLE2 (3 texts each) and OCONTROL.ALIAS, with an empty flow.
     */
    public static ExecutableStrategy decisionModel(String alias) {
        String[] names = {"IN", "OUT", "DECISION", "REASON", "TEXT", "TABLE1", "TABLE2"};
        DataType[] types = {DataType.NUMERIC, DataType.NUMERIC, DataType.STRING, DataType.STRING, DataType.STRING,
            DataType.STRING, DataType.STRING};
        Map<String, IRuntimeCharacteristic> characteristics = new LinkedHashMap<>();
        IRuntimeCharacteristic[] app = new IRuntimeCharacteristic[names.length];
        for (int i = 0; i < names.length; i++) {
            app[i] = i < 5 ? new RuntimeAtomicCharacteristic("APP." + names[i], 0, i, types[i], null)
                    : new RuntimeArrayCharacteristic("APP." + names[i], 0, i, 3, types[i], null);
            characteristics.put(app[i].getName(), app[i]);
        }
        RuntimeAtomicCharacteristic nextAlias =
                new RuntimeAtomicCharacteristic("OCONTROL.ALIAS", 1, 0, DataType.STRING, null);
        characteristics.put(nextAlias.getName(), nextAlias);
        Map<String, ObjectDefinition> objects = new HashMap<>();
        objects.put("APP", new ObjectDefinition("APP", 0, "APP", names, app));
        objects.put("OCONTROL", new ObjectDefinition("OCONTROL", 1, "OCONTROL", new String[] {"ALIAS"},
                new IRuntimeCharacteristic[] {nextAlias}));
        DataDefinitionContainer container = new DataDefinitionContainer();
        container.setPDSMap(DataDefinitionContainer.JAVA_DATA_SOURCE_DEFINITION, objects);
        RuntimeProperties properties = new RuntimeProperties(alias, 1, "Objective " + alias, "1.0", 1);
        properties.setSignature(TestStrategies.SIGNATURE);
        return new ExecutableStrategy(new RuntimeDataUniverse(characteristics, 2), container,
                new WorkingStorageDefinition[2], properties, new RuntimeBusinessObjective("Objective " + alias, null));
    }

    /**
     * Writes the strategy to the class path root and runs it on APP.IN = in through the object interface; gives
     * the APP layout after the run, with the return code under "RC".
     */
    public static IData run(ExecutableStrategy strategy, double in) throws java.io.IOException {
        TestStrategies.write(strategy, TestStrategies.classPathRoot());
        IData control = new SimpleIData("OCONTROL");
        control.setValue("ALIAS", strategy.getRuntimeProperties().getAlias());
        control.setValue("SIGNATURE", TestStrategies.SIGNATURE);
        IData app = new SimpleIData("APP");
        app.setValue("IN", in);
        app.setValue("RC", BatchJSEMObjectInterface.instance().execute(new IData[] {control, app}, 0, ""));
        return app;
    }
}
