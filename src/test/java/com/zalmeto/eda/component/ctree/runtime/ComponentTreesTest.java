/*
 * Builds small process flows by hand and runs each inside a fresh decision-model strategy through
 * FlowStrategies. Helper methods chain derived-data nodes that set or increment APP.OUT. A
 * class-set split on APP.IN picks one of two leaves: values in the low band reach the first leaf
 * and the rest reach the second. The first test checks that a component tree runs the chosen
 * leaf's artifact and maps it. The second checks that a decision process tree runs the chosen
 * leaf's whole chain before its own next process.
 */
package com.zalmeto.eda.component.ctree.runtime;

import static org.junit.Assert.assertEquals;

import com.zalmeto.eda.component.classset.runtime.Element;
import com.zalmeto.eda.component.classset.runtime.RuntimeClassSet;
import com.zalmeto.eda.component.classset.runtime.RuntimeClassSplit;
import com.zalmeto.eda.component.decisionagent.ExecutableStrategy;
import com.zalmeto.eda.component.decisionagent.FlowStrategies;
import com.zalmeto.eda.component.decisionprocessflow.runtime.SegmentedProcessMappings;
import com.zalmeto.eda.component.decisionprocesstrees.runtime.DecisionProcessTreesFPBuilder;
import com.zalmeto.eda.component.deriveddata.runtime.DerivedDataMappings;
import com.zalmeto.eda.component.deriveddata.runtime.RuntimeDerivedData;
import com.zalmeto.eda.component.deriveddata.runtime.RuntimeDerivedDataFP;
import com.zalmeto.eda.component.logicaldatamodel.runtime.RuntimeAtomicCharacteristic;
import com.zalmeto.eda.component.script.runtime.IRuntimeExpression;
import com.zalmeto.eda.component.script.runtime.RuntimeAdditionExpression;
import com.zalmeto.eda.component.script.runtime.RuntimeAssignExpression;
import com.zalmeto.eda.component.script.runtime.RuntimeConstantExpression;
import com.zalmeto.eda.component.script.runtime.RuntimeVariableExpression;
import com.zalmeto.eda.component.segmentation.RuntimeBasicOutcome;
import com.zalmeto.eda.component.treesplit.runtime.ClassSetSplitFP;
import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;
import com.zalmeto.stratman.datasources.runtime.IData;

import org.junit.Test;

/**
 * A component tree runs the artifact of the leaf its segmentation reaches and maps it; a decision
 * process tree runs the whole sub-flow of its leaf before handing on.
 */
public class ComponentTreesTest {

    /**
     * Used only as a source of characteristics. Every decisionModel builds the same APP layout (IN
     * at 0, OUT at 1, TEXT at 4), so these objects also address the strategies that run() builds
     * under other aliases.
     */
    private static final ExecutableStrategy MODEL = FlowStrategies.decisionModel("CTMODEL");
    private static final RuntimeAtomicCharacteristic IN = FlowStrategies.characteristic(MODEL, "APP.IN");
    private static final RuntimeAtomicCharacteristic OUT = FlowStrategies.characteristic(MODEL, "APP.OUT");
    private static final RuntimeAtomicCharacteristic TEXT = FlowStrategies.characteristic(MODEL, "APP.TEXT");

    /**
     * Wraps an assignment of the expression to APP.OUT in a derived-data node named "Set", with
     * empty mappings, that hands on to next. The leaves pass null as next, so their chain ends
     * there.
     */
    private static IProcess set(IRuntimeExpression expression, IProcess next) {
        return RuntimeDerivedDataFP.builder()
                .withDerivedData(new RuntimeDerivedData(new RuntimeAssignExpression(OUT, expression), "Set"))
                .withMappings(new DerivedDataMappings(null, null))
                .withNext(next)
                .build();
    }

    private static IProcess setOut(long value, IProcess next) {
        return set(new RuntimeConstantExpression(SMValueFactory.makeNumber(value)), next);
    }

    /**
     * Computes OUT + 1 from the current OUT, so setOut(10, addOne(null)) leaves 11.
     */
    private static IProcess addOne(IProcess next) {
        return set(new RuntimeAdditionExpression(new IRuntimeExpression[] {new RuntimeVariableExpression(OUT)},
                new boolean[] {false}, SMValueFactory.makeNumber(1L)), next);
    }

    /**
     * Splits on APP.IN with one band from 0 up to 10 that gives LOW. Anything outside the band
     * falls to the default HIGH outcome. In these tests IN = 4 takes the first leaf and IN = 40
     * the second.
     */
    private static RuntimeClassSplit bands() {
        return new RuntimeClassSplit("Bands", new RuntimeClassSet(new Element[] {
            new Element(SMValueFactory.makeNumber(0L), SMValueFactory.makeNumber(10L), Element.INCLUSIVE,
                    Element.HIGH_BOUND_EXCLUSIVE, new RuntimeBasicOutcome(11, "LOW", 0))},
                new RuntimeBasicOutcome(12, "HIGH", 1), DataType.NUMERIC), IN);
    }

    /**
     * Each call builds, writes and runs a new strategy under its own alias. A non-zero return code
     * fails the test before any value is read.
     */
    private static IData run(String alias, IProcess flow, double in) throws Exception {
        IData app = FlowStrategies.run(FlowStrategies.withFlow(FlowStrategies.decisionModel(alias), flow), in);
        assertEquals(0, app.getValue("RC"));
        return app;
    }

    @Test
    public void componentTreeRunsAndMapsTheArtifactOfItsLeaf() throws Exception {
        // Maps the chosen leaf's artifact text into APP.TEXT; the same mappings object serves both
        // leaves.
        ComponentTreeProcessMappings mappings = new ComponentTreeProcessMappings(null, TEXT);
        ClassSetSplitFP leaves = new ClassSetSplitFP(bands(), new SegmentedProcessMappings(null, null), "Leaves",
                new IProcess[] {new CTreeAssignedArtifactFP(setOut(10, null), "A-1", "Small offer", mappings),
                    new CTreeAssignedArtifactFP(setOut(90, null), "A-2", "Large offer", mappings)});
        IProcess tree = new ComponentTreeFPBuilder().withName("Offers").withSegmentedProcess(leaves)
                .withComponentName("Offers").build();

        // IN = 40 misses the low band, so HIGH picks the second leaf. Its flow sets OUT to 90 and
        // its text goes to TEXT; trim drops any padding of the text value.
        IData high = run("CTREE1", tree, 40);
        assertEquals(90.0, ((Number) high.getValue("OUT")).doubleValue(), 0.0);
        assertEquals("Large offer", String.valueOf(high.getValue("TEXT")).trim());
        // IN = 4 lies in the low band, so the first leaf's artifact text is mapped.
        assertEquals("Small offer", String.valueOf(run("CTREE2", tree, 4).getValue("TEXT")).trim());
    }

    @Test
    public void decisionProcessTreeRunsTheLeafsSubFlowThenHandsOn() throws Exception {
        // LOW: OUT = 10, then + 1; HIGH: OUT = 50; after the tree: + 1
        ClassSetSplitFP leaves = new ClassSetSplitFP(bands(), new SegmentedProcessMappings(null, null), "Leaves",
                new IProcess[] {setOut(10, addOne(null)), setOut(50, null)});
        // The tree's own next process adds one more after whichever leaf chain has run.
        IProcess tree = new DecisionProcessTreesFPBuilder().withName("Flow").withSegmentedProcess(leaves)
                .withNextProcess(addOne(null)).withComponentName("Flow").build();

        // With IN = 4, the LOW leaf sets 10, its chain adds 1 (11) and the tree's next adds 1
        // (12). With IN = 40, HIGH sets 50 with no chain and the tree adds 1 (51).
        assertEquals(12.0, ((Number) run("DPTREE1", tree, 4).getValue("OUT")).doubleValue(), 0.0);
        assertEquals(51.0, ((Number) run("DPTREE2", tree, 40).getValue("OUT")).doubleValue(), 0.0);
    }
}
