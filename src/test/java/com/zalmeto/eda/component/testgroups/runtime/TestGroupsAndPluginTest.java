/*
 * Checks two kinds of flow step that pick or run work from characteristic values. A test group set
 * sorts the case into one of three groups. It picks the group either by where APP.IN falls among
 * the group start values or by a random draw. It then runs the process at that group's position,
 * and each process only sets APP.OUT to 1, 2 or 3, so the group can be read back. The pluggable
 * executor hands its plugin characteristics keyed by the names in its map, and the plugin reads
 * and writes through those names.
 */
package com.zalmeto.eda.component.testgroups.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalmeto.eda.component.ace.executor.runtime.RuntimePlugableExecutor;
import com.zalmeto.eda.component.ace.executor.runtime.RuntimePlugableExecutorFP;
import com.zalmeto.eda.component.decisionagent.ExecutableStrategy;
import com.zalmeto.eda.component.decisionagent.FlowStrategies;
import com.zalmeto.eda.component.deriveddata.runtime.DerivedDataMappings;
import com.zalmeto.eda.component.deriveddata.runtime.RuntimeDerivedData;
import com.zalmeto.eda.component.deriveddata.runtime.RuntimeDerivedDataFP;
import com.zalmeto.eda.component.logicaldatamodel.runtime.RuntimeAtomicCharacteristic;
import com.zalmeto.eda.component.script.runtime.RuntimeAssignExpression;
import com.zalmeto.eda.component.script.runtime.RuntimeConstantExpression;
import com.zalmeto.eda.framework.runtime.ace.IMappedGroupCharacteristic;
import com.zalmeto.eda.framework.runtime.ace.IRuntimeExecutorPlugin;
import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanException;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeOutcome;
import com.zalmeto.stratman.datasources.runtime.IData;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Test group sets split by a characteristic or a random number; an ACE pluggable executor runs a
 * plugin on the mapped characteristics.
 */
public class TestGroupsAndPluginTest {

    private static final ExecutableStrategy MODEL = FlowStrategies.decisionModel("TGMODEL");
    private static final RuntimeAtomicCharacteristic IN = FlowStrategies.characteristic(MODEL, "APP.IN");
    private static final RuntimeAtomicCharacteristic OUT = FlowStrategies.characteristic(MODEL, "APP.OUT");
    private static final RuntimeAtomicCharacteristic TEXT = FlowStrategies.characteristic(MODEL, "APP.TEXT");

    /**
     * Builds a derived-data step that assigns the constant value to APP.OUT; each of the three
     * test groups runs one of these, so OUT tells which group was chosen.
     */
    private static IProcess setOut(long value) {
        return RuntimeDerivedDataFP.builder()
                .withDerivedData(new RuntimeDerivedData(new RuntimeAssignExpression(OUT,
                        new RuntimeConstantExpression(SMValueFactory.makeNumber(value))), "Set" + value))
                .withMappings(new DerivedDataMappings(null, null))
                .build();
    }

    /**
     * Wraps the flow in a fresh model named by alias, runs it with in as APP.IN, and fails unless
     * the return code is 0.
     */
    private static IData run(String alias, IProcess flow, double in) throws Exception {
        IData app = FlowStrategies.run(FlowStrategies.withFlow(FlowStrategies.decisionModel(alias), flow), in);
        assertEquals(0, app.getValue("RC"));
        return app;
    }

    /**
     * Three groups in order; the assertions show that positions 0, 1 and 2 line up with the three
     * setOut processes built in testGroups.
     */
    private static IRuntimeOutcome[] groups() {
        return new IRuntimeOutcome[] {new RuntimeTGSOutcomeData("G1", "Control", 41L, 0),
            new RuntimeTGSOutcomeData("G2", "Champion", 41L, 1), new RuntimeTGSOutcomeData("G3", "Challenger", 41L, 2)};
    }

    /**
     * APP.TEXT is the mapping that receives the chosen group's name, as the Champion check shows.
     */
    private static IProcess testGroups(AbstractTestGroupSet set) {
        return new RuntimeTestGroupSetFP(set, new TGSProcessMappings(null, null, TEXT, null, null), "Groups",
                new IProcess[] {setOut(1), setOut(2), setOut(3)}, SMValueFactory.makeCharToken("TGS-1"), false);
    }

    @Test
    public void testGroupSetsSplitByCharacteristicRangesOrARandomNumber() throws Exception {
        // Start values 0, 300 and 700 split APP.IN into three ranges, one per group.
        IProcess byCharacteristic = testGroups(new CharacteristicTGS("Split", "41", new int[] {0, 300, 700}, groups(),
                IN));
        // 450 lies from 300 up to before 700, so the second group, Champion, runs setOut(2).
        IData champion = run("TGCHAR1", byCharacteristic, 450);
        assertEquals(2.0, ((Number) champion.getValue("OUT")).doubleValue(), 0.0);
        assertEquals("Champion", String.valueOf(champion.getValue("TEXT")).trim());
        // 999 is in the last range, so the third group sets 3.
        assertEquals(3.0, ((Number) run("TGCHAR2", byCharacteristic, 999).getValue("OUT")).doubleValue(), 0.0);
        // outside 0..999: the first group
        assertEquals(1.0, ((Number) run("TGCHAR3", byCharacteristic, 5000).getValue("OUT")).doubleValue(), 0.0);

        // With a random split only the range of results can be checked: whichever group is drawn
        // sets 1, 2 or 3.
        double random = ((Number) run("TGRAND", testGroups(new RandomNumberTGS("Random", "42", new int[] {0, 300, 700},
                groups())), 0).getValue("OUT")).doubleValue();
        assertTrue(random >= 1 && random <= 3);
    }

    /** The caller's plugin: result = amount * 10. */
    public static final class TimesTen implements IRuntimeExecutorPlugin {
        private static final long serialVersionUID = 1L;

        @Override
        public void execute(IMappedGroupCharacteristic data) throws StratmanException {
            // amount and result are keys of the characteristics map given to the executor, not
            // characteristic names.
            Number amount = (Number) data.getAtomicCharacteristic("amount").getValue();
            // With amount 4 this writes 40.0 into the characteristic mapped as result.
            data.getAtomicCharacteristic("result").setValue(amount.doubleValue() * 10);
        }
    }

    @Test
    public void pluggableExecutorRunsItsPluginOnTheMappedCharacteristics() throws Exception {
        // amount reads APP.IN and result writes APP.OUT; ExecutorName receives the executor's name
        // in APP.TEXT, as the last assertion shows.
        Map<String, IRuntimeCharacteristic> characteristics = new HashMap<>();
        characteristics.put("amount", IN);
        characteristics.put("result", OUT);
        characteristics.put("ExecutorName", TEXT);
        RuntimePlugableExecutor executor = new RuntimePlugableExecutor("Multiplier", "EX-1", "TimesTen", "DEF-1",
                characteristics, new HashMap<String, IRuntimeCharacteristic>(), new TimesTen());

        IData app = run("ACEPLUG", new RuntimePlugableExecutorFP(executor, null, "Multiplier"), 4);

        // APP.IN 4 times ten is 40.
        assertEquals(40.0, ((Number) app.getValue("OUT")).doubleValue(), 0.0);
        assertEquals("Multiplier", String.valueOf(app.getValue("TEXT")).trim());
    }
}
