/*
 * Builds a two-element scorecard and, once per class, writes it as a strategy under the alias
 * SCORE to the class path root; score then runs it through the batch interface with a control
 * record carrying that alias and the test signature. The score mapped to APP.OUT is the sum of the
 * weights picked by each element: a class set banding APP.IN and a sub-population test of APP.IN
 * >= 50. The second test builds its own monitored scorecard and runs it through FlowStrategies,
 * without the written strategy.
 */
package com.zalmeto.eda.component.scorecard.runtime;

import static org.junit.Assert.assertEquals;

import com.zalmeto.eda.component.booleanexpression.runtime.RuntimeSubpop;
import com.zalmeto.eda.component.classset.runtime.RuntimeClassSet;
import com.zalmeto.eda.component.classset.runtime.RuntimeClassSplit;
import com.zalmeto.eda.component.decisionagent.ExecutableStrategy;
import com.zalmeto.eda.component.decisionagent.FlowStrategies;
import com.zalmeto.eda.component.decisionagent.TestStrategies;
import com.zalmeto.eda.component.logicaldatamodel.runtime.RuntimeAtomicCharacteristic;
import com.zalmeto.eda.component.script.runtime.RuntimeConstantExpression;
import com.zalmeto.eda.component.script.runtime.RuntimeGreaterThanOrEqualToExpression;
import com.zalmeto.eda.component.script.runtime.RuntimeVariableExpression;
import com.zalmeto.eda.component.segmentation.RuntimeBasicOutcome;
import com.zalmeto.eda.decisionagent.interfaces.os390.BatchJSEMObjectInterface;
import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.stratman.datasources.runtime.IData;
import com.zalmeto.stratman.datasources.runtime.SimpleIData;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A scorecard node adds the weights of the bins its characteristics fall in.
 */
public class ScorecardTest {

    private static final ExecutableStrategy MODEL = FlowStrategies.model("SCMODEL");
    private static final RuntimeAtomicCharacteristic IN = FlowStrategies.characteristic(MODEL, "APP.IN");
    private static final RuntimeAtomicCharacteristic OUT = FlowStrategies.characteristic(MODEL, "APP.OUT");

    /**
     * score depends on this strategy having been written first, so it must run before any test
     * that calls score.
     */
    @BeforeClass
    public static void writeStrategy() throws Exception {
        // element 1, class set on APP.IN: [0, 10) 10 points, [10, 100) 20 points, else 30 points
        RuntimeClassSplit bands = new RuntimeClassSplit("InBands", new RuntimeClassSet(
                new com.zalmeto.eda.component.classset.runtime.Element[] {
                    new com.zalmeto.eda.component.classset.runtime.Element(SMValueFactory.makeNumber(0L),
                            SMValueFactory.makeNumber(10L), 0, -1, new RuntimeBasicOutcome(11, "LOW", 0)),
                    new com.zalmeto.eda.component.classset.runtime.Element(SMValueFactory.makeNumber(10L),
                            SMValueFactory.makeNumber(100L), 0, -1, new RuntimeBasicOutcome(12, "MIDDLE", 1))},
                new RuntimeBasicOutcome(13, "HIGH", 2), DataType.NUMERIC), IN);
        // The three rules are listed in the order of the outcome indexes 0, 1 and 2 given to the
        // class set, so LOW scores 10, MIDDLE 20 and anything else (HIGH) 30.
        Element bandElement = new Element(Element.CS_ELEMENT_TYPE, bands, new IRule[] {
            rule("Low", 10, "R001"), rule("Middle", 20, "R002"), rule("High", 30, "R003")}, IN, null, 1);
        // element 2, sub-population APP.IN >= 50: 5 points, else 0
        RuntimeSubpop big = new RuntimeSubpop("Big", new RuntimeGreaterThanOrEqualToExpression(
                new RuntimeVariableExpression(IN), new RuntimeConstantExpression(SMValueFactory.makeNumber(50L))));
        // The first rule applies when the sub-population condition holds and the second when it
        // does not, which gives 5 or 0 points.
        Element bigElement = new Element(Element.SP_ELEMENT_TYPE, big, new IRule[] {
            rule("Big", 5, "R004"), rule("Small", 0, "R005")}, IN, null, 2);

        ScorecardResultMapping result = new ScorecardResultMapping();
        result.setScoreMapping(OUT);
        RtScardFP scorecard = new RtScardFPBuilder()
                .withScard(new RtSCard("Risk", SMValueFactory.makeCharToken("SC-1"), null,
                        new Element[] {bandElement, bigElement}, null, null))
                .withMappings(new ScorecardMappings(result))
                .withComponentName("Risk")
                .build();
        // The strategy is written under the alias SCORE, which is the alias score puts in the
        // control record.
        TestStrategies.write(FlowStrategies.withFlow(TestStrategies.multiplying("SCORE", 1, 1, null), scorecard),
                TestStrategies.classPathRoot());
    }

    private static IRule rule(String name, long weight, String reasonCode) throws Exception {
        // The weight is the score the rule adds; the second number is fixed at 0 for every rule
        // here.
        return new StaticRule(name, SMValueFactory.makeNumber(weight), SMValueFactory.makeNumber(0L), reasonCode);
    }

    private static double score(double in) {
        // The control record must come first in the array, ahead of the APP record, whose IN value
        // drives the scorecard and which receives OUT.
        IData control = new SimpleIData("OCONTROL");
        control.setValue("ALIAS", "SCORE");
        control.setValue("SIGNATURE", TestStrategies.SIGNATURE);
        IData app = new SimpleIData("APP");
        app.setValue("IN", in);
        // execute returns 0 on success; any other code fails here before OUT is read.
        assertEquals(0, BatchJSEMObjectInterface.instance().execute(new IData[] {control, app}, 0, ""));
        return ((Number) app.getValue("OUT")).doubleValue();
    }

    @Test
    public void scoreIsTheSumOfTheElementsWeights() {
        // 5 is in [0, 10) and below 50, giving 10 + 0; 60 is in [10, 100) and at least 50, giving
        // 20 + 5; 500 falls in the else band, giving 30 + 5.
        assertEquals(10.0, score(5), 0.0);
        assertEquals(25.0, score(60), 0.0);
        assertEquals(35.0, score(500), 0.0);
    }

    @Test
    public void monitoredScorecardWithoutProcessUuidScores() throws Exception {
        ScorecardResultMapping result = new ScorecardResultMapping();
        result.setScoreMapping(OUT);
        ScorecardMappings mappings = new ScorecardMappings(result);
        // Monitoring is switched on while no process id is supplied, and scoring must still finish
        // with RC 0.
        mappings.setMonitor(true);
        RuntimeSubpop any = new RuntimeSubpop("Any", new RuntimeGreaterThanOrEqualToExpression(
                new RuntimeVariableExpression(IN), new RuntimeConstantExpression(SMValueFactory.makeNumber(0L))));
        Element element = new Element(Element.SP_ELEMENT_TYPE, any, new IRule[] {
            rule("Any", 7, "R006"), rule("None", 0, "R007")}, IN, null, 1);
        // Input 5 meets the condition APP.IN >= 0, so rule Any adds its weight of 7.
        IData app = FlowStrategies.run(FlowStrategies.withFlow(FlowStrategies.model("SCOREMON"), new RtScardFPBuilder()
                .withScard(new RtSCard("Watched", SMValueFactory.makeCharToken("SC-2"), null, new Element[] {element}, null, null))
                .withMappings(mappings).withComponentName("Watched").build()), 5);
        assertEquals(0, app.getValue("RC"));
        assertEquals(7.0, ((Number) app.getValue("OUT")).doubleValue(), 0.0);
    }
}
