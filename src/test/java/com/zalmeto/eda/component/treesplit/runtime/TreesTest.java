/*
 * Checks segmentations that pass a case on to the branch their outcome names. Every run puts the
 * segmentation under test in front of two branches that set APP.OUT to 100 or 200, so OUT tells
 * which outcome index came out. A tree split runs an inner segmented process whose leaves each
 * report a tree outcome id, then turns that id into a final outcome through its map. A
 * segmentation tree wraps a segmented process and, with an empty map, keeps that process's
 * outcome. A precision class set is also checked directly for an exclusive low bound.
 */
package com.zalmeto.eda.component.treesplit.runtime;

import static org.junit.Assert.assertEquals;

import com.zalmeto.eda.component.classset.runtime.Element;
import com.zalmeto.eda.component.classset.runtime.RuntimeClassSet;
import com.zalmeto.eda.component.classset.runtime.RuntimeClassSplit;
import com.zalmeto.eda.component.classset.runtime.RuntimePrecisionClassSet;
import com.zalmeto.eda.component.decisionagent.ExecutableStrategy;
import com.zalmeto.eda.component.decisionagent.FlowStrategies;
import com.zalmeto.eda.component.decisionprocessflow.runtime.SegmentedProcess;
import com.zalmeto.eda.component.decisionprocessflow.runtime.SegmentedProcessMappings;
import com.zalmeto.eda.component.deriveddata.runtime.DerivedDataMappings;
import com.zalmeto.eda.component.deriveddata.runtime.RuntimeDerivedData;
import com.zalmeto.eda.component.deriveddata.runtime.RuntimeDerivedDataFP;
import com.zalmeto.eda.component.logicaldatamodel.runtime.RuntimeAtomicCharacteristic;
import com.zalmeto.eda.component.script.runtime.RuntimeAssignExpression;
import com.zalmeto.eda.component.script.runtime.RuntimeConstantExpression;
import com.zalmeto.eda.component.segmentation.RuntimeBasicOutcome;
import com.zalmeto.eda.component.smt.runtime.RuntimeSegmentationTree;
import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;
import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeOutcome;
import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeSegmentation;
import com.zalmeto.stratman.datasources.runtime.IData;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * A tree split gives the outcome of the leaf its split reaches; a segmentation tree maps the outcome of
 * its segmentation. Each is used as the segmentation of a segmented process.
 */
public class TreesTest {

    private static final ExecutableStrategy MODEL = FlowStrategies.decisionModel("TRMODEL");
    private static final RuntimeAtomicCharacteristic IN = FlowStrategies.characteristic(MODEL, "APP.IN");
    private static final RuntimeAtomicCharacteristic OUT = FlowStrategies.characteristic(MODEL, "APP.OUT");
    private static final RuntimeAtomicCharacteristic TEXT = FlowStrategies.characteristic(MODEL, "APP.TEXT");

    /**
     * Assigns the constant value to APP.OUT; in run, branch index 0 sets 100 and index 1 sets 200.
     */
    private static IProcess setOut(long value) {
        return RuntimeDerivedDataFP.builder()
                .withDerivedData(new RuntimeDerivedData(new RuntimeAssignExpression(OUT,
                        new RuntimeConstantExpression(SMValueFactory.makeNumber(value))), "Set" + value))
                .withMappings(new DerivedDataMappings(null, null))
                .build();
    }

    /** APP.IN below 10, or not. */
    private static RuntimeClassSplit bands() {
        // Values from 0 up to but not including 10 give LOW at index 0; any other value takes the
        // HIGH default at index 1.
        return new RuntimeClassSplit("Bands", new RuntimeClassSet(new Element[] {
            new Element(SMValueFactory.makeNumber(0L), SMValueFactory.makeNumber(10L), Element.INCLUSIVE,
                    Element.HIGH_BOUND_EXCLUSIVE, new RuntimeBasicOutcome(11, "LOW", 0))},
                new RuntimeBasicOutcome(12, "HIGH", 1), DataType.NUMERIC), IN);
    }

    /**
     * Runs segmentation in a fresh model with APP.IN set to in, then returns APP.OUT: 100 when the
     * outcome index is 0 and 200 when it is 1.
     */
    private static double run(String alias, IRuntimeSegmentation segmentation, double in) throws Exception {
        IProcess flow = new SegmentedProcess(segmentation, new IProcess[] {setOut(100), setOut(200)}, null, "Tree",
                new SegmentedProcessMappings(null, null));
        IData app = FlowStrategies.run(FlowStrategies.withFlow(FlowStrategies.decisionModel(alias), flow), in);
        assertEquals(0, app.getValue("RC"));
        return ((Number) app.getValue("OUT")).doubleValue();
    }

    @Test
    public void treeSplitGivesTheOutcomeOfTheLeafReached() throws Exception {
        // leaves: LOW -> tree outcome 7 (index 1), HIGH -> tree outcome 8 (index 0)
        SegmentedProcess tree = new SegmentedProcess(bands(), new IProcess[] {
            new RuntimeTreeSplitOutcomeFP(new RuntimeTreeSplitOutcome(7, "Small")),
            new RuntimeTreeSplitOutcomeFP(new RuntimeTreeSplitOutcome(8, "Large"))}, null, "Leaves",
                new SegmentedProcessMappings(null, null));
        // The map keys are the tree outcome ids the leaves report. The mapped outcomes carry the
        // indexes the outer flow follows, swapped against the band order.
        Map<Long, IRuntimeOutcome> outcomes = new HashMap<>();
        outcomes.put(7L, new RuntimeBasicOutcome(7, "Small", 1));
        outcomes.put(8L, new RuntimeBasicOutcome(8, "Large", 0));
        // The split runs the leaves process, then looks up the reported id in outcomes.
        RuntimeTreeSplit split = new RuntimeTreeSplit("Split", tree, null, outcomes);

        // IN 3: the LOW leaf reports 7, which maps to index 1, so 200.
        assertEquals(200.0, run("TSPLIT1", split, 3), 0.0);
        // IN 30: the HIGH leaf reports 8, which maps to index 0, so 100.
        assertEquals(100.0, run("TSPLIT2", split, 30), 0.0);
    }

    @Test
    public void segmentationTreeMapsItsOutcome() throws Exception {
        // Both branch slots are null here; the second mapping slot, APP.TEXT, receives the outcome
        // name.
        SegmentedProcess segmentation = new SegmentedProcess(bands(), new IProcess[] {null, null}, null, "Segments",
                new SegmentedProcessMappings(null, TEXT));
        Map<Long, IRuntimeOutcome> outcomes = new HashMap<>();
        // With an empty outcome map the tree's result is the inner outcome unchanged, as both runs
        // show.
        RuntimeSegmentationTree tree = new RuntimeSegmentationTree("SegTree", segmentation, outcomes);

        // IN 3 is LOW at index 0, so 100.
        assertEquals(100.0, run("SMTREE1", tree, 3), 0.0);
        IProcess flow = new SegmentedProcess(tree, new IProcess[] {setOut(100), setOut(200)}, null, "Tree",
                new SegmentedProcessMappings(null, null));
        // IN 30 is HIGH at index 1: OUT is 200 and TEXT holds the name HIGH written by the inner
        // process.
        IData high = FlowStrategies.run(FlowStrategies.withFlow(FlowStrategies.decisionModel("SMTREE2"), flow), 30);
        assertEquals(200.0, ((Number) high.getValue("OUT")).doubleValue(), 0.0);
        assertEquals("HIGH", String.valueOf(high.getValue("TEXT")).trim());
    }

    @Test
    public void precisionClassSetKeepsAnExclusiveLowBoundOutOfItsRange() throws Exception {
        IRuntimeOutcome above = new RuntimeBasicOutcome(11, "ABOVE", 0);
        IRuntimeOutcome others = new RuntimeBasicOutcome(12, "OTHERS", 1);
        // One element covers values above 10 up to and including 20; everything else is OTHERS.
        RuntimePrecisionClassSet set = new RuntimePrecisionClassSet(new Element[] {
            new Element(SMValueFactory.makeNumber(10L), SMValueFactory.makeNumber(20L), Element.LOW_BOUND_EXCLUSIVE,
                    Element.INCLUSIVE, above)}, others, DataType.NUMERIC);

        // 10 is the excluded low bound, so it gets the default.
        assertEquals(others, set.execute(SMValueFactory.makeNumber(10L)));
        // 15 lies inside the range.
        assertEquals(above, set.execute(SMValueFactory.makeNumber(15L)));
    }
}
