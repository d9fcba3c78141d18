/*
 * Builds small decision flows in memory and checks what they write back to the application data. A
 * strategy grid picks a cell from two axes and runs the table entry tied to that cell's outcome.
 * The first axis is a class split on APP.IN and the second is a yes/no subpopulation. A value
 * setting copies a characteristic or a constant into target characteristics. Every run goes
 * through FlowStrategies.run, whose number arrives in APP.IN, and the result is read back from
 * APP.OUT and APP.TEXT.
 */
package com.zalmeto.eda.component.strategytables.runtime;

import static org.junit.Assert.assertEquals;

import com.zalmeto.eda.component.booleanexpression.runtime.RuntimeSubpop;
import com.zalmeto.eda.component.classset.runtime.Element;
import com.zalmeto.eda.component.classset.runtime.RuntimeClassSet;
import com.zalmeto.eda.component.classset.runtime.RuntimeClassSplit;
import com.zalmeto.eda.component.decisionagent.ExecutableStrategy;
import com.zalmeto.eda.component.decisionagent.FlowStrategies;
import com.zalmeto.eda.component.logicaldatamodel.runtime.RuntimeAtomicCharacteristic;
import com.zalmeto.eda.component.script.runtime.RuntimeAssignExpression;
import com.zalmeto.eda.component.script.runtime.RuntimeConstantExpression;
import com.zalmeto.eda.component.script.runtime.RuntimeGreaterThanOrEqualToExpression;
import com.zalmeto.eda.component.script.runtime.RuntimeVariableExpression;
import com.zalmeto.eda.component.segmentation.RuntimeBasicOutcome;
import com.zalmeto.eda.component.valuesetter.runtime.RuntimeVSValueSettingFP;
import com.zalmeto.eda.component.valuesetting.runtime.IRuntimeValueSettingObject;
import com.zalmeto.eda.component.valuesetting.runtime.RuntimeVSCharacteristic;
import com.zalmeto.eda.component.valuesetting.runtime.RuntimeVSSMValue;
import com.zalmeto.eda.component.valuesetting.runtime.RuntimeValueSetting;
import com.zalmeto.eda.component.valuesetting.runtime.RuntimeValueSettingFP;
import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeOutcome;
import com.zalmeto.stratman.datasources.runtime.IData;

import org.junit.Test;

/**
 * A strategy grid runs the table entry of its cell; value setters copy constants and characteristics.
 */
public class GridAndValueSettingTest {

    /**
     * The three characteristics are created once on this model and shared by every strategy the
     * tests build.
     */
    private static final ExecutableStrategy MODEL = FlowStrategies.decisionModel("GRMODEL");
    private static final RuntimeAtomicCharacteristic IN = FlowStrategies.characteristic(MODEL, "APP.IN");
    private static final RuntimeAtomicCharacteristic OUT = FlowStrategies.characteristic(MODEL, "APP.OUT");
    private static final RuntimeAtomicCharacteristic TEXT = FlowStrategies.characteristic(MODEL, "APP.TEXT");

    /**
     * Fails the test unless the run ended with return code 0, then reads APP.OUT as a double
     * whatever numeric type holds it.
     */
    private static double out(IData app) {
        assertEquals(0, app.getValue("RC"));
        return ((Number) app.getValue("OUT")).doubleValue();
    }

    /**
     * Makes a table entry that assigns the constant out to APP.OUT, so the OUT value after a run
     * shows which entry ran.
     */
    private static RuntimeStrategyTableEntry entry(String name, long out) {
        return new RuntimeStrategyTableEntry(new RuntimeAssignExpression(OUT,
                new RuntimeConstantExpression(SMValueFactory.makeNumber(out))), name);
    }

    @Test
    public void strategyGridRunsTheEntryOfTheCellItsAxesSelect() throws Exception {
        // First axis: 0 up to but not including 10 gives LOW at index 0, and anything else takes
        // the HIGH default at index 1.
        RuntimeClassSplit bands = new RuntimeClassSplit("Bands", new RuntimeClassSet(new Element[] {
            new Element(SMValueFactory.makeNumber(0L), SMValueFactory.makeNumber(10L), Element.INCLUSIVE,
                    Element.HIGH_BOUND_EXCLUSIVE, new RuntimeBasicOutcome(11, "LOW", 0))},
                new RuntimeBasicOutcome(12, "HIGH", 1), DataType.NUMERIC), IN);
        // Second axis: true when APP.IN is at least 50.
        RuntimeSubpop big = new RuntimeSubpop("Big", new RuntimeGreaterThanOrEqualToExpression(
                new RuntimeVariableExpression(IN), new RuntimeConstantExpression(SMValueFactory.makeNumber(50L))));
        IRuntimeOutcome offer = new RuntimeBasicOutcome(31, "Offer", 0);
        IRuntimeOutcome premium = new RuntimeBasicOutcome(32, "Premium", 1);
        IRuntimeOutcome standard = new RuntimeBasicOutcome(33, "Standard", 2);
        // grid[band][big true, false]
        RuntimeStrategyGrid grid = new RuntimeStrategyGrid("Offers", new IRuntimeOutcome[][] {
            {offer, offer}, {premium, standard}},
                new RuntimeStrategyTableEntry[] {entry("Offer", 100), entry("Premium", 300), entry("Standard", 200)},
                bands, big);
        // The grid runs in a flow of its own model; the first mapping slot, APP.TEXT, receives the
        // chosen outcome's name, as the premium run shows.
        ExecutableStrategy strategy = FlowStrategies.withFlow(FlowStrategies.decisionModel("GRID"),
                new RuntimeStrategyGridFP(grid, new StrategyTableMappings(TEXT, null, null, null), null));

        // IN 5: band LOW and not big, so grid[0][1] is Offer and its entry sets 100.
        assertEquals(100.0, out(FlowStrategies.run(strategy, 5)), 0.0);
        // IN 70: band HIGH and big, so grid[1][0] is Premium and its entry sets 300.
        IData premiumApp = FlowStrategies.run(strategy, 70);
        assertEquals(300.0, out(premiumApp), 0.0);
        // Compared after trim, so only the outcome name counts and not any surrounding spaces.
        assertEquals("Premium", String.valueOf(premiumApp.getValue("TEXT")).trim());
        // IN 20: band HIGH but below 50, so grid[1][1] is Standard and its entry sets 200.
        assertEquals(200.0, out(FlowStrategies.run(strategy, 20)), 0.0);
    }

    @Test
    public void valueSettersCopyConstantsAndCharacteristics() throws Exception {
        // Each row pairs a target with its source: APP.OUT gets APP.IN, and APP.TEXT gets the
        // string constant.
        RuntimeValueSetting setting = new RuntimeValueSetting(new IRuntimeValueSettingObject[][] {
            {new RuntimeVSCharacteristic(OUT), new RuntimeVSCharacteristic(IN)},
            {new RuntimeVSCharacteristic(TEXT), new RuntimeVSSMValue(SMValueFactory.makeString("copied"))}}, "Copy");

        IData app = FlowStrategies.run(FlowStrategies.withFlow(FlowStrategies.decisionModel("VALSET"),
                new RuntimeValueSettingFP(null, setting)), 12);
        // IN 12 copied into OUT gives 12.
        assertEquals(12.0, out(app), 0.0);
        assertEquals("copied", String.valueOf(app.getValue("TEXT")).trim());

        // The same setting under the other flow-process wrapper must copy IN as well: 13 in, 13
        // out.
        IData again = FlowStrategies.run(FlowStrategies.withFlow(FlowStrategies.decisionModel("VSSET"),
                new RuntimeVSValueSettingFP(null, setting)), 13);
        assertEquals(13.0, out(again), 0.0);
    }
}
