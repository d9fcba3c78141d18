/*
 * Builds a one-step strategy in memory, serialises it under a fresh alias and runs it through the
 * batch object interface. Tests first declare characteristics: APP (logical data source 0),
 * working storage WS (source 2) and at most one WS group array. run then assembles the data
 * universe, the working-storage and object definitions and the strategy properties, and writes the
 * strategy with TestStrategies. It executes it with an OCONTROL record and an APP record, keeps rc
 * and control in fields and returns the APP record. Each characteristic's index is its insertion
 * position, so the declaration calls must come before run and in the intended order.
 */
package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.component.businessobjective.runtime.RuntimeBusinessObjective;
import com.zalmeto.eda.component.decisionagent.ExecutableStrategy;
import com.zalmeto.eda.component.decisionagent.RuntimeProperties;
import com.zalmeto.eda.component.decisionagent.TestStrategies;
import com.zalmeto.eda.component.deriveddata.runtime.DerivedDataMappings;
import com.zalmeto.eda.component.deriveddata.runtime.RuntimeDerivedData;
import com.zalmeto.eda.component.deriveddata.runtime.RuntimeDerivedDataFP;
import com.zalmeto.eda.component.logicaldatamodel.runtime.CharacteristicLookup;
import com.zalmeto.eda.component.logicaldatamodel.runtime.HierarchicalDataUniverse;
import com.zalmeto.eda.component.logicaldatamodel.runtime.RuntimeArrayCharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.runtime.RuntimeArrayGroupCharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.runtime.RuntimeAtomicCharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.runtime.RuntimeDataUniverse;
import com.zalmeto.eda.component.logicaldatamodel.runtime.RuntimeSubgroupCharacteristic;
import com.zalmeto.eda.component.pdm.threads.DataDefinitionContainer;
import com.zalmeto.eda.component.pdm.threads.HierarchicalWorkingStorageDefinition;
import com.zalmeto.eda.component.pdm.threads.ObjectDefinition;
import com.zalmeto.eda.component.pdm.threads.WorkingStorageDefinition;
import com.zalmeto.eda.decisionagent.interfaces.os390.BatchJSEMObjectInterface;
import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IHierarchicalDataUniverse;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeDataUniverse;
import com.zalmeto.stratman.datasources.runtime.IData;
import com.zalmeto.stratman.datasources.runtime.SimpleIData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Test helper: a strategy with one step (a derived-data step whose script is built in code, or a
 * given step), serialised as &lt;alias&gt;.ser and run through the object interface on the layout
 * APP, whose characteristics the test declares.
 */
final class ScriptStrategy {

    /**
     * Static, so every instance shares it; each run increments it to get a new alias, and it also
     * becomes the last argument of the working-storage definitions.
     */
    private static int next;

    /**
     * Short name to APP characteristic; insertion order is the characteristic index and also the
     * order of the APP object definition's names.
     */
    private final Map<String, IRuntimeCharacteristic> app = new LinkedHashMap<>();
    /** Working storage WS (LDS 2): the strategy's own variables, not in the caller's data. */
    private final Map<String, IRuntimeCharacteristic> ws = new LinkedHashMap<>();
    /** The group array of the working storage, if any: its members, in its own data universe. */
    private final Map<String, IRuntimeCharacteristic> group = new LinkedHashMap<>();
    /**
     * Stays null until wsGroup is called, and run checks it to decide whether the universe becomes
     * hierarchical.
     */
    private HierarchicalDataUniverse groupUniverse;
    private String groupName;
    private int groupSize;
    /**
     * The WS index the group occupies: the number of WS variables declared before it.
     */
    private int groupId;
    /**
     * OCONTROL.ALIAS, logical data source 1 at index 0, the only OCONTROL characteristic defined.
     */
    private final RuntimeAtomicCharacteristic alias =
            new RuntimeAtomicCharacteristic("OCONTROL.ALIAS", 1, 0, DataType.STRING, null);

    /** rc of the last run. */
    int rc;
    /** OCONTROL of the last run. */
    IData control;

    ScriptStrategy atomic(String name, DataType type) {
        // The index is app.size() before the put, so atomics and arrays share one sequence: the
        // first declaration gets 0, the next 1, and so on.
        app.put(name, new RuntimeAtomicCharacteristic("APP." + name, 0, app.size(), type, null));
        return this;
    }

    ScriptStrategy array(String name, int size, DataType type) {
        app.put(name, new RuntimeArrayCharacteristic("APP." + name, 0, app.size(), size, type, null));
        return this;
    }

    ScriptStrategy wsAtomic(String name, DataType type) {
        // Working storage is logical data source 2, with indexes counted separately from APP.
        ws.put(name, new RuntimeAtomicCharacteristic("WS." + name, 2, ws.size(), type, null));
        return this;
    }

    ScriptStrategy wsArray(String name, int size, DataType type) {
        ws.put(name, new RuntimeArrayCharacteristic("WS." + name, 2, ws.size(), size, type, null));
        return this;
    }

    /** A group array WS.name of size elements with numeric members (declared after the other WS variables). */
    ScriptStrategy wsGroup(String name, int size, String... members) {
        // groupId takes ws.size(), so a WS variable declared after the group would get the same
        // index; the WS variables must come first.
        groupName = "WS." + name;
        groupSize = size;
        groupId = ws.size();
        Map<String, IRuntimeCharacteristic> byName = new LinkedHashMap<>();
        for (String m : members) {
            // Member indexes start at 0 within the group, and byName keys the same characteristics
            // by full name for the group's own universe.
            group.put(m, new RuntimeAtomicCharacteristic(groupName + "." + m, 0, group.size(), DataType.NUMERIC, null));
            byName.put(groupName + "." + m, group.get(m));
        }
        // Ties the group's universe to data source 2 at index groupId, where run places it as the
        // child of the root universe.
        groupUniverse = new HierarchicalDataUniverse(2, groupId, new RuntimeDataUniverse(byName, 1), null,
                CharacteristicLookup.fromCharacteristicCollection(group.values()));
        return this;
    }

    RuntimeArrayGroupCharacteristic group() {
        // Builds a fresh characteristic on each call; groupName is null until wsGroup has run.
        return new RuntimeArrayGroupCharacteristic(groupName, 2, groupId, groupSize);
    }

    RuntimeSubgroupCharacteristic member(String name) {
        // Carries the member's index within the group, taken from the atomic wsGroup created for
        // it.
        return new RuntimeSubgroupCharacteristic(groupName + "." + name,
                ((RuntimeAtomicCharacteristic) group.get(name)).getCharacteristicIndex(), 0, false);
    }

    <T extends IRuntimeCharacteristic> T c(String name) {
        // APP wins over WS when both hold the name; an unknown name gives null, and a T that does
        // not match fails with ClassCastException at the caller.
        @SuppressWarnings("unchecked")
        T t = (T) (app.containsKey(name) ? app.get(name) : ws.get(name));
        return t;
    }

    RuntimeVariableExpression v(String name) {
        return new RuntimeVariableExpression(c(name));
    }

    /**
     * Builds the strategy around the script, runs it on the input values (array elements as NAME[i],
     * one-based) and returns the layout APP as the strategy left it.
     */
    IData run(IRuntimeExpression script, Map<String, Object> in) throws Exception {
        // Wraps the script in a derived-data step with empty mappings, so the script itself reads
        // and writes the characteristics.
        return run(RuntimeDerivedDataFP.builder()
                .withDerivedData(new RuntimeDerivedData(script, "Script-id", "Script"))
                .withMappings(new DerivedDataMappings(null, null))
                .build(), in);
    }

    /** Runs the strategy whose flow is the given step. */
    IData run(IProcess step, Map<String, Object> in) throws Exception {
        // Increments before formatting, so the first run is SCR00001; %05d pads to five digits.
        String aliasName = String.format("SCR%05d", ++next);
        // Keyed by full name, for example APP.SLOT, in the order APP, then the alias, then WS.
        Map<String, IRuntimeCharacteristic> all = new LinkedHashMap<>();
        for (IRuntimeCharacteristic c : app.values()) {
            all.put(c.getName(), c);
        }
        all.put(alias.getName(), alias);
        for (IRuntimeCharacteristic c : ws.values()) {
            all.put(c.getName(), c);
        }
        IRuntimeDataUniverse universe = new RuntimeDataUniverse(all, 3);
        WorkingStorageDefinition[] children = new WorkingStorageDefinition[0];
        int[] childSizes = new int[0];
        // With a group, the flat universe becomes the root of a hierarchy whose one child is the
        // group universe, and the lookup gains an entry for the group at source 2, index groupId,
        // with groupSize elements.
        if (groupUniverse != null) {
            CharacteristicLookup lookup = CharacteristicLookup.fromCharacteristicCollection(all.values());
            lookup.add(2, groupId, groupName, groupSize);
            universe = new HierarchicalDataUniverse(0, 0, universe, new IHierarchicalDataUniverse[] {groupUniverse}, lookup);
            // Sized groupId + 1 so that the slot at the group's WS index holds its definition and
            // the lower slots stay null; with no other WS variables both arrays have length 1.
            children = new WorkingStorageDefinition[groupId + 1];
            children[groupId] = new HierarchicalWorkingStorageDefinition(groupName, 0,
                    group.values().toArray(new IRuntimeCharacteristic[0]), new WorkingStorageDefinition[0], new int[0], next);
            childSizes = new int[groupId + 1];
            childSizes[groupId] = groupSize;
        }
        // Indexed by logical data source; only slot 2, the working storage, is filled.
        WorkingStorageDefinition[] workingStorage = new WorkingStorageDefinition[3];
        workingStorage[2] = new HierarchicalWorkingStorageDefinition("WS", 2, ws.values().toArray(new IRuntimeCharacteristic[0]),
                children, childSizes, next);

        Map<String, ObjectDefinition> objects = new HashMap<>();
        List<String> names = new ArrayList<>(app.keySet());
        // Objects match records by name: APP is data source 0, and its short names line up with
        // its characteristics by index.
        objects.put("APP", new ObjectDefinition("APP", 0, "APP", names.toArray(new String[0]),
                app.values().toArray(new IRuntimeCharacteristic[0])));
        objects.put("OCONTROL", new ObjectDefinition("OCONTROL", 1, "OCONTROL", new String[] {"ALIAS"},
                new IRuntimeCharacteristic[] {alias}));
        DataDefinitionContainer container = new DataDefinitionContainer();
        container.setPDSMap(DataDefinitionContainer.JAVA_DATA_SOURCE_DEFINITION, objects);

        // The signature set here must be the one the OCONTROL record carries below.
        RuntimeProperties properties = new RuntimeProperties(aliasName, 1, "Objective " + aliasName, "1.0", 1);
        properties.setSignature(TestStrategies.SIGNATURE);
        // Writes the serialised strategy under the test class-path root, named after aliasName,
        // for the execute call below.
        TestStrategies.write(new ExecutableStrategy(universe, container, workingStorage,
                properties, new RuntimeBusinessObjective("Objective " + aliasName, step)), TestStrategies.classPathRoot());

        // Kept in a field so tests can inspect OCONTROL after the run.
        control = new SimpleIData("OCONTROL");
        control.setValue("ALIAS", aliasName);
        control.setValue("SIGNATURE", TestStrategies.SIGNATURE);
        IData data = new SimpleIData("APP");
        // Keys are short names; array elements go in as NAME[i], one-based.
        for (Map.Entry<String, Object> e : in.entrySet()) {
            data.setValue(e.getKey(), e.getValue());
        }
        // rc is only stored, not checked; callers assert it, and data is returned as the run left
        // it.
        rc = BatchJSEMObjectInterface.instance().execute(new IData[] {control, data}, 0, "");
        return data;
    }

    /**
     * Takes alternating name and value; an odd count throws ArrayIndexOutOfBoundsException, a
     * non-String name throws ClassCastException, a repeated name keeps the later value, and the
     * order is kept.
     */
    static Map<String, Object> in(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            m.put((String) pairs[i], pairs[i + 1]);
        }
        return m;
    }
}
