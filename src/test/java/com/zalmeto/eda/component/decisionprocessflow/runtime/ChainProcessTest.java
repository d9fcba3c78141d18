/*
 * Builds ChainProcess flows whose wrapped steps are small value-setting nodes keyed by alias, puts
 * each flow into a FlowStrategies decision model, runs it with an APP.IN value, and checks RC, OUT
 * and TEXT of the returned APP record. The steps hand control on by writing the next alias into
 * OCONTROL.ALIAS. Failing keeps a static failure count that the second test sets before running.
 */
package com.zalmeto.eda.component.decisionprocessflow.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.zalmeto.eda.component.decisionagent.ExecutableStrategy;
import com.zalmeto.eda.component.decisionagent.FlowStrategies;
import com.zalmeto.eda.component.logicaldatamodel.runtime.RuntimeAtomicCharacteristic;
import com.zalmeto.eda.component.valuesetting.runtime.IRuntimeValueSettingObject;
import com.zalmeto.eda.component.valuesetting.runtime.RuntimeVSCharacteristic;
import com.zalmeto.eda.component.valuesetting.runtime.RuntimeVSSMValue;
import com.zalmeto.eda.component.valuesetting.runtime.RuntimeValueSetting;
import com.zalmeto.eda.component.valuesetting.runtime.RuntimeValueSettingFP;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.ExecutionException;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;
import com.zalmeto.stratman.datasources.runtime.IData;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * A chain process runs the wrapped process of each alias the control flow characteristic names.
 */
public class ChainProcessTest {

    /**
     * MODEL is used only to look up the characteristics. The flows themselves run in other
     * strategies built by decisionModel, with the aliases CHAIN and CHFAIL.
     */
    private static final ExecutableStrategy MODEL = FlowStrategies.decisionModel("CHMODEL");
    private static final RuntimeAtomicCharacteristic IN = FlowStrategies.characteristic(MODEL, "APP.IN");
    private static final RuntimeAtomicCharacteristic OUT = FlowStrategies.characteristic(MODEL, "APP.OUT");
    private static final RuntimeAtomicCharacteristic TEXT = FlowStrategies.characteristic(MODEL, "APP.TEXT");
    private static final RuntimeAtomicCharacteristic ALIAS = FlowStrategies.characteristic(MODEL, "OCONTROL.ALIAS");

    /**
     * Builds one value-setting node with two assignments. The first characteristic gets either
     * another characteristic's value, when firstValue is a RuntimeAtomicCharacteristic, or else
     * firstValue cast to String as a constant. The second characteristic always gets a string
     * constant.
     */
    private static IProcess set(IProcess next, RuntimeAtomicCharacteristic first, Object firstValue,
            RuntimeAtomicCharacteristic second, String secondValue) {
        IRuntimeValueSettingObject source = firstValue instanceof RuntimeAtomicCharacteristic
                ? new RuntimeVSCharacteristic((RuntimeAtomicCharacteristic) firstValue)
                : new RuntimeVSSMValue(SMValueFactory.makeString((String) firstValue));
        return new RuntimeValueSettingFP(next, new RuntimeValueSetting(new IRuntimeValueSettingObject[][] {
            {new RuntimeVSCharacteristic(first), source},
            {new RuntimeVSCharacteristic(second), new RuntimeVSSMValue(SMValueFactory.makeString(secondValue))}}, "Set"));
    }

    @Test
    public void chainRunsTheWrappedProcessOfEachAliasItIsHandedOn() throws Exception {
        Map<String, ChainProcessWrapper> wrapped = new HashMap<>();
        // P1 copies APP.IN to APP.OUT and hands on to P2; P2 sets APP.TEXT and ends the chain
        wrapped.put("P1", new ChainProcessWrapper(set(null, OUT, IN, ALIAS, "P2"), "P1", "SIG00001"));
        wrapped.put("P2", new ChainProcessWrapper(set(null, TEXT, "second", ALIAS, ""), "P2", "SIG00001"));
        // after the chain the flow names its own strategy again, so the agent does not chain on
        IProcess flow = new ChainProcess(5, "P1", "OCONTROL.ALIAS", wrapped,
                set(null, ALIAS, "CHAIN", ALIAS, "CHAIN"));

        IData app = FlowStrategies.run(FlowStrategies.withFlow(FlowStrategies.decisionModel("CHAIN"), flow), 9);

        assertEquals(0, app.getValue("RC"));
        assertEquals(9.0, ((Number) app.getValue("OUT")).doubleValue(), 0.0);
        // TEXT is trimmed before the comparison, so padding in the returned field does not affect
        // the result.
        assertEquals("second", String.valueOf(app.getValue("TEXT")).trim());
    }

    /** Fails while failures is above 0. */
    static final class Failing extends SimpleProcess {
        /**
         * failures is static and shared by every Failing instance, so each test has to set it
         * before running.
         */
        static int failures;

        Failing() {
            super(null);
        }

        @Override
        protected void executeProcess(ITransactionState state, boolean trace) throws ExecutionException {
            // Post-decrement: with failures at 1, the first call throws and leaves 0, and the next
            // call passes. Once the count reaches 0 or below, no further call throws.
            if (failures-- > 0) {
                throw new ExecutionException("TEST");
            }
        }

        @Override
        public String getName() {
            return "Failing";
        }

        @Override
        public ISMValue getSMName() {
            return null;
        }
    }

    @Test
    public void aRunAfterAFailedStepStartsTheChainAtItsFirstAliasAgain() throws Exception {
        Map<String, ChainProcessWrapper> wrapped = new HashMap<>();
        wrapped.put("P1", new ChainProcessWrapper(set(null, OUT, IN, ALIAS, "P2"), "P1", "SIG00001"));
        wrapped.put("P2", new ChainProcessWrapper(new Failing(), "P2", "SIG00001"));
        IProcess flow = new ChainProcess(5, "P1", "OCONTROL.ALIAS", wrapped,
                set(null, ALIAS, "CHFAIL", ALIAS, "CHFAIL"));
        ExecutableStrategy strategy = FlowStrategies.withFlow(FlowStrategies.decisionModel("CHFAIL"), flow);

        // With one failure, the first run has P1 succeed and P2 throw, so RC is non-zero.
        Failing.failures = 1;
        assertNotEquals(0, FlowStrategies.run(strategy, 9).getValue("RC"));
        // P1 runs again and copies APP.IN to APP.OUT
        IData app = FlowStrategies.run(strategy, 4);
        assertEquals(0, app.getValue("RC"));
        assertEquals(4.0, ((Number) app.getValue("OUT")).doubleValue(), 0.0);
    }
}
