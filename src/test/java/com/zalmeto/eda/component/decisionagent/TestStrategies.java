/*
 * Builds one complete ExecutableStrategy out of a data universe with three characteristics, a
 * DataDefinitionContainer that maps the APP and OCONTROL layouts to those characteristics, a flow
 * of one or two derived data nodes, and runtime properties carrying the fixed SIGNATURE. Tests
 * then either write the strategy with write, or swap its flow for their own and write that.
 * classPathRoot gives the folder used by tests that run strategies through the default loader.
 */
package com.zalmeto.eda.component.decisionagent;

import com.zalmeto.eda.component.businessobjective.runtime.RuntimeBusinessObjective;
import com.zalmeto.eda.component.deriveddata.runtime.DerivedDataMappings;
import com.zalmeto.eda.component.deriveddata.runtime.RuntimeDerivedData;
import com.zalmeto.eda.component.deriveddata.runtime.RuntimeDerivedDataFP;
import com.zalmeto.eda.component.logicaldatamodel.runtime.RuntimeAtomicCharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.runtime.RuntimeDataUniverse;
import com.zalmeto.eda.component.pdm.threads.DataDefinitionContainer;
import com.zalmeto.eda.component.pdm.threads.ObjectDefinition;
import com.zalmeto.eda.component.pdm.threads.WorkingStorageDefinition;
import com.zalmeto.eda.component.script.runtime.IRuntimeExpression;
import com.zalmeto.eda.component.script.runtime.RuntimeAssignExpression;
import com.zalmeto.eda.component.script.runtime.RuntimeConstantExpression;
import com.zalmeto.eda.component.script.runtime.RuntimeMultiplicationExpression;
import com.zalmeto.eda.component.script.runtime.RuntimeVariableExpression;
import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Test helper: builds small strategies from the runtime classes, as the design tool would, and
 * serialises them as &lt;alias&gt;.ser.
 *
 * The data model has layout APP (IN and OUT, numeric) and the control layout OCONTROL (ALIAS).
 * The flow sets APP.OUT = APP.IN * factor and, when chainTo is given, OCONTROL.ALIAS = chainTo.
 */
public final class TestStrategies {

    /**
     * Set on the properties of every strategy built here. Callers pass it back as
     * OCONTROL.SIGNATURE when they execute a strategy.
     */
    public static final String SIGNATURE = "SIG00001";

    private TestStrategies() {
    }

    public static ExecutableStrategy multiplying(String alias, int edition, long factor, String chainTo) {
        // The second argument of each characteristic equals the index given to its layout's
        // ObjectDefinition below (0 for APP, 1 for OCONTROL). The third argument is its place in
        // that layout's field list (IN 0, OUT 1, ALIAS 0), so both places must change together.
        RuntimeAtomicCharacteristic in = new RuntimeAtomicCharacteristic("APP.IN", 0, 0, DataType.NUMERIC, null);
        RuntimeAtomicCharacteristic out = new RuntimeAtomicCharacteristic("APP.OUT", 0, 1, DataType.NUMERIC, null);
        RuntimeAtomicCharacteristic nextAlias = new RuntimeAtomicCharacteristic("OCONTROL.ALIAS", 1, 0, DataType.STRING, null);
        // A LinkedHashMap keeps the characteristics in insertion order: IN, OUT, ALIAS.
        Map<String, IRuntimeCharacteristic> characteristics = new LinkedHashMap<>();
        characteristics.put(in.getName(), in);
        characteristics.put(out.getName(), out);
        characteristics.put(nextAlias.getName(), nextAlias);
        RuntimeDataUniverse universe = new RuntimeDataUniverse(characteristics, 2);

        Map<String, ObjectDefinition> objects = new HashMap<>();
        objects.put("APP", new ObjectDefinition("APP", 0, "APP", new String[] {"IN", "OUT"},
                new IRuntimeCharacteristic[] {in, out}));
        objects.put("OCONTROL", new ObjectDefinition("OCONTROL", 1, "OCONTROL", new String[] {"ALIAS"},
                new IRuntimeCharacteristic[] {nextAlias}));
        DataDefinitionContainer container = new DataDefinitionContainer();
        container.setPDSMap(DataDefinitionContainer.JAVA_DATA_SOURCE_DEFINITION, objects);

        // The second node is built first because derivedData needs its successor when it is built.
        // Multiply runs first and then hands on to SetNextAlias. With a null chainTo the flow is
        // Multiply alone.
        IProcess next = null;
        if (chainTo != null) {
            next = derivedData("SetNextAlias", new RuntimeAssignExpression(nextAlias,
                    new RuntimeConstantExpression(SMValueFactory.makeCharToken(chainTo))), null);
        }
        // The factor becomes a number constant multiplied with APP.IN. For example, factor 2 and
        // IN 3 give OUT 6.
        IProcess flow = derivedData("Multiply", new RuntimeAssignExpression(out,
                new RuntimeMultiplicationExpression(new IRuntimeExpression[] {new RuntimeVariableExpression(in)},
                        new boolean[] {false}, SMValueFactory.makeNumber(factor))), next);

        // The objective text "Objective <alias>" is also the name of the RuntimeBusinessObjective
        // below. StrategyLoadingTest compares the loaded objective against it.
        RuntimeProperties properties = new RuntimeProperties(alias, edition, "Objective " + alias, "1.0", 1);
        properties.setSignature(SIGNATURE);
        // The working storage array holds two null entries.
        return new ExecutableStrategy(universe, container, new WorkingStorageDefinition[2], properties,
                new RuntimeBusinessObjective("Objective " + alias, flow));
    }

    /**
     * Each derived data node gets the id name + "-id" and null mappings.
     */
    private static IProcess derivedData(String name, IRuntimeExpression script, IProcess next) {
        return RuntimeDerivedDataFP.builder()
                .withDerivedData(new RuntimeDerivedData(script, name + "-id", name))
                .withMappings(new DerivedDataMappings(null, null))
                .withNext(next)
                .build();
    }

    /**
     * Writes the strategy as dir/&lt;alias&gt;.ser.
     */
    public static File write(ExecutableStrategy strategy, File dir) throws IOException {
        // The file name comes from the alias, and FileOutputStream overwrites any earlier file
        // with that name.
        File file = new File(dir, strategy.getRuntimeProperties().getAlias() + ".ser");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(strategy);
        }
        return file;
    }

    /**
     * The root of the test class path, where the default strategy loader looks.
     */
    public static File classPathRoot() {
        try {
            // Resolving "/" through the class gives the class path root. A URISyntaxException is
            // rethrown unchecked so callers need not declare it.
            return new File(TestStrategies.class.getResource("/").toURI());
        } catch (java.net.URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }
}
