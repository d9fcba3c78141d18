/*
 * Each test builds a flow out of derived data nodes that set APP.OUT, places it in a
 * TestStrategies strategy under its own alias, and writes that strategy to the class path root. It
 * then executes the strategy through BatchJSEMObjectInterface with an OCONTROL record (alias and
 * signature) and an APP record (IN), and reads OUT back. Class sets, a sub-population and a matrix
 * decide which branch of a SegmentedProcess or GotoProcess runs. Repeatable and perform nodes loop
 * an addition on OUT.
 */
package com.zalmeto.eda.component.decisionprocessflow.runtime;

import static org.junit.Assert.assertEquals;

import com.zalmeto.eda.component.booleanexpression.runtime.RuntimeSubpop;
import com.zalmeto.eda.component.classset.runtime.Element;
import com.zalmeto.eda.component.classset.runtime.RuntimeClassSet;
import com.zalmeto.eda.component.classset.runtime.RuntimeClassSplit;
import com.zalmeto.eda.component.decisionagent.ExecutableStrategy;
import com.zalmeto.eda.component.decisionagent.FlowStrategies;
import com.zalmeto.eda.component.decisionagent.TestStrategies;
import com.zalmeto.eda.component.deriveddata.runtime.DerivedDataMappings;
import com.zalmeto.eda.component.deriveddata.runtime.RuntimeDerivedData;
import com.zalmeto.eda.component.deriveddata.runtime.RuntimeDerivedDataFP;
import com.zalmeto.eda.component.logicaldatamodel.runtime.RuntimeAtomicCharacteristic;
import com.zalmeto.eda.component.matrix.runtime.RuntimeMatrixSplit;
import com.zalmeto.eda.component.script.runtime.IRuntimeExpression;
import com.zalmeto.eda.component.script.runtime.RuntimeAdditionExpression;
import com.zalmeto.eda.component.script.runtime.RuntimeAssignExpression;
import com.zalmeto.eda.component.script.runtime.RuntimeConstantExpression;
import com.zalmeto.eda.component.script.runtime.RuntimeGreaterThanOrEqualToExpression;
import com.zalmeto.eda.component.script.runtime.RuntimeVariableExpression;
import com.zalmeto.eda.component.segmentation.RuntimeBasicOutcome;
import com.zalmeto.eda.decisionagent.interfaces.os390.BatchJSEMObjectInterface;
import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;
import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeOutcome;
import com.zalmeto.stratman.datasources.runtime.IData;
import com.zalmeto.stratman.datasources.runtime.SimpleIData;

import org.junit.Test;

/**
 * Process flow node types and segmentations run inside strategies built in code.
 * Every flow works on APP.IN and APP.OUT of the TestStrategies data model.
 */
public class ProcessFlowNodesTest {

    /**
     * MODEL is used only to look up IN and OUT. Each run builds its own strategy from the same
     * TestStrategies model.
     */
    private static final ExecutableStrategy MODEL = FlowStrategies.model("FLOWMODL");
    private static final RuntimeAtomicCharacteristic IN =
            FlowStrategies.characteristic(MODEL, "APP.IN");
    private static final RuntimeAtomicCharacteristic OUT =
            FlowStrategies.characteristic(MODEL, "APP.OUT");

    /** A derived data node: APP.OUT = expression. */
    private static IProcess set(String name, IRuntimeExpression expression, IProcess next) {
        // The name gives both the node id (name + "-id") and the node name.
        return RuntimeDerivedDataFP.builder()
                .withDerivedData(new RuntimeDerivedData(new RuntimeAssignExpression(OUT, expression), name + "-id", name))
                .withMappings(new DerivedDataMappings(null, null))
                .withNext(next)
                .build();
    }

    private static IProcess setConstant(String name, long value, IProcess next) {
        return set(name, new RuntimeConstantExpression(SMValueFactory.makeNumber(value)), next);
    }

    /** APP.OUT = APP.OUT + step. */
    private static IProcess addToOut(long step) {
        // The next node is null, so this node ends its branch. That lets loop nodes use it as
        // their body.
        return set("Add", new RuntimeAdditionExpression(new IRuntimeExpression[] {new RuntimeVariableExpression(OUT)},
                new boolean[] {false}, SMValueFactory.makeNumber(step)), null);
    }

    private static IRuntimeOutcome outcome(long id, String name, int index) {
        // The index of an outcome selects the child at that position in the process array of the
        // node using it. For example, LOW at index 0 picks the first child.
        return new RuntimeBasicOutcome(id, name, index);
    }

    /** Class set on APP.IN: [0, 10) gives LOW (0), [10, 100) MIDDLE (1), anything else HIGH (2). */
    private static RuntimeClassSplit inClasses() {
        // Bounds are inclusive below and exclusive above, so 10 falls in MIDDLE, not LOW. Values
        // under 0 and from 100 up fall to the default, HIGH.
        return new RuntimeClassSplit("InBands", new RuntimeClassSet(new Element[] {
            new Element(SMValueFactory.makeNumber(0L), SMValueFactory.makeNumber(10L), Element.INCLUSIVE,
                    Element.HIGH_BOUND_EXCLUSIVE, outcome(11, "LOW", 0)),
            new Element(SMValueFactory.makeNumber(10L), SMValueFactory.makeNumber(100L), Element.INCLUSIVE,
                    Element.HIGH_BOUND_EXCLUSIVE, outcome(12, "MIDDLE", 1))},
            outcome(13, "HIGH", 2), DataType.NUMERIC), IN);
    }

    /** Sub-population: APP.IN >= 50. */
    private static RuntimeSubpop inAtLeast50() {
        return new RuntimeSubpop("Big", new RuntimeGreaterThanOrEqualToExpression(new RuntimeVariableExpression(IN),
                new RuntimeConstantExpression(SMValueFactory.makeNumber(50L))));
    }

    private static double run(String alias, IProcess flow, double in) throws Exception {
        // The strategy takes the data model and properties of multiplying with factor 1, but runs
        // the given flow instead. Every alias has to be distinct, because each strategy is written
        // to alias.ser in the same folder.
        ExecutableStrategy strategy = FlowStrategies.withFlow(TestStrategies.multiplying(alias, 1, 1, null), flow);
        TestStrategies.write(strategy, TestStrategies.classPathRoot());
        IData control = new SimpleIData("OCONTROL");
        control.setValue("ALIAS", alias);
        control.setValue("SIGNATURE", TestStrategies.SIGNATURE);
        IData app = new SimpleIData("APP");
        app.setValue("IN", in);
        // A return value of 0 from execute is required before OUT is read. OUT is then taken from
        // the same APP record that was passed in.
        assertEquals(0, BatchJSEMObjectInterface.instance().execute(new IData[] {control, app}, 0, ""));
        return ((Number) app.getValue("OUT")).doubleValue();
    }

    @Test
    public void segmentedProcessAndGotoFollowTheOutcomeOfClassSetsSubpopsAndMatrices() throws Exception {
        // Trace: IN 5 is LOW and runs the first child (OUT 1). IN 10 is MIDDLE (OUT 2). IN 1000 is
        // HIGH (OUT 3).
        IProcess segmented = new SegmentedProcess(inClasses(), new IProcess[] {
            setConstant("Low", 1, null), setConstant("Middle", 2, null), setConstant("High", 3, null)}, null,
                "Bands", new SegmentedProcessMappings(null, null));
        assertEquals(1.0, run("FLSEG1", segmented, 5), 0.0);
        assertEquals(2.0, run("FLSEG2", segmented, 10), 0.0);
        assertEquals(3.0, run("FLSEG3", segmented, 1000), 0.0);

        // When the sub-population holds (IN 60 >= 50), the first child runs and OUT is 1. For IN
        // 40 the second child runs and OUT is 0.
        IProcess gotoBig = new GotoProcess(inAtLeast50(), new IProcess[] {setConstant("Yes", 1, null),
            setConstant("No", 0, null)}, "IsBig", new GotoProcessMappings(null, null, null));
        assertEquals(1.0, run("FLGOTO1", gotoBig, 60), 0.0);
        assertEquals(0.0, run("FLGOTO2", gotoBig, 40), 0.0);

        // matrix grid[band of APP.IN][APP.IN >= 50 true, false]
        IRuntimeOutcome cellA = outcome(21, "A", 0);
        IRuntimeOutcome cellB = outcome(22, "B", 1);
        // Rows follow the class index of IN and columns the sub-population (true, false). Trace:
        // 60 gives MIDDLE/true, so A and OUT 7. 20 gives MIDDLE/false, so B and OUT 8. 500 gives
        // HIGH/true, so B and OUT 8.
        RuntimeMatrixSplit matrix = new RuntimeMatrixSplit("Grid", inClasses(), inAtLeast50(),
                new IRuntimeOutcome[][] {{cellA, cellA}, {cellA, cellB}, {cellB, cellA}});
        IProcess matrixFlow = new SegmentedProcess(matrix, new IProcess[] {setConstant("A", 7, null),
            setConstant("B", 8, null)}, null, "Matrix", new SegmentedProcessMappings(null, null));
        assertEquals(7.0, run("FLMAT1", matrixFlow, 60), 0.0);
        assertEquals(8.0, run("FLMAT2", matrixFlow, 20), 0.0);
        assertEquals(8.0, run("FLMAT3", matrixFlow, 500), 0.0);
    }

    @Test
    public void repeatableAndFlowPerformRunTheirBodyUntilCountOrCriteria() throws Exception {
        // OUT is first set to 0 and then the body adds 5 three times, giving 15.
        IProcess repeat = setConstant("Zero", 0, new RepeatableProcess("Thrice", addToOut(5), null, true, 3, null,
                new RepeatableProcessMappings(null), "Repeat"));
        assertEquals(15.0, run("FLREP1", repeat, 0), 0.0);

        // loop until APP.OUT >= 50 (the criteria reads OUT through a sub-population on OUT)
        RuntimeSubpop outAtLeast50 = new RuntimeSubpop("Enough", new RuntimeGreaterThanOrEqualToExpression(
                new RuntimeVariableExpression(OUT), new RuntimeConstantExpression(SMValueFactory.makeNumber(50L))));
        // Trace: OUT goes 0, 20, 40, 60. After 40 the criteria still fails, so one more pass gives
        // 60.
        IProcess perform = setConstant("Zero", 0, new FlowPerformProcess("UntilFifty", addToOut(20), null, 0,
                outAtLeast50, new FlowPerformProcessMappings(null), "Perform"));
        assertEquals(60.0, run("FLPERF1", perform, 0), 0.0);

        // both limits: the count stops first
        IProcess both = setConstant("Zero", 0, new RepeatableProcess("Both", addToOut(20), null, true, 2, outAtLeast50,
                new RepeatableProcessMappings(null), "Both"));
        assertEquals(40.0, run("FLREP2", both, 0), 0.0);
    }
}
