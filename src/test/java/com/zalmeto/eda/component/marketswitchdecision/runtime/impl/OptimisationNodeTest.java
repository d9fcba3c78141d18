/*
 * Builds one optimised decision with a schema id, version and compressed schema content, one
 * numeric input, two decision options and three metric names. Two of those metrics are mapped to
 * the APP characteristics TEXT and OUT. The decision is wrapped in a flow node, and the same
 * strategy is run twice with different inputs. With input 5, the first option, Card, is chosen and
 * its metrics are written; with -2, nothing is chosen, the metric target stays unset and the run
 * still ends with RC 0.
 */
package com.zalmeto.eda.component.marketswitchdecision.runtime.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalmeto.eda.component.decisionagent.ExecutableStrategy;
import com.zalmeto.eda.component.decisionagent.FlowStrategies;
import com.zalmeto.eda.component.logicaldatamodel.runtime.RuntimeAtomicCharacteristic;
import com.zalmeto.eda.component.utils.CompressionUtility;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.stratman.datasources.runtime.IData;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The optimised decision node deploys its schema on first use and maps the chosen decision's
 * metrics (on the optimisation runtime's stand-in).
 */
public class OptimisationNodeTest {

    @Test
    public void deploysTheSchemaThenMapsTheFirstSelectedDecision() throws Exception {
        ExecutableStrategy model = FlowStrategies.decisionModel("OPTMODEL");
        RuntimeAtomicCharacteristic in = FlowStrategies.characteristic(model, "APP.IN");
        RuntimeAtomicCharacteristic out = FlowStrategies.characteristic(model, "APP.OUT");
        RuntimeAtomicCharacteristic text = FlowStrategies.characteristic(model, "APP.TEXT");
        // The decision is named Offer, matching the name the flow node is given below.
        RuntimeMarketswitchDecision decision = new RuntimeMarketswitchDecision("Offer", "OBJ-1");
        decision.setSchemaId("OFFERS");
        decision.setSchemaVersion("3");
        // The schema content is stored compressed, as the UTF-8 bytes of a document carrying the
        // same id and version set above.
        decision.setCompressedSchemaContent(CompressionUtility.compressByteArray(
                "<schema id=\"OFFERS\" version=\"3\"/>".getBytes("UTF-8")));
        // IN is the only numeric input given to the decision.
        decision.setNumericInputChars(Collections.<IRuntimeCharacteristic>singletonList(in));
        decision.setDecisionOptionsNames(Arrays.asList("Card", "Loan"));
        // DecisionId is listed but has no entry in the map below, so it is not written to any
        // characteristic.
        decision.setMetricsCharsNames(Arrays.asList("DecisionId", "DecisionName", "Value"));
        // Each metric name maps to the characteristics that receive its value: DecisionName to
        // TEXT, Value to OUT.
        Map<String, List<IRuntimeCharacteristic>> metrics = new HashMap<>();
        metrics.put("DecisionName", Collections.<IRuntimeCharacteristic>singletonList(text));
        metrics.put("Value", Collections.<IRuntimeCharacteristic>singletonList(out));
        decision.setMetricsCharsMap(metrics);
        ExecutableStrategy strategy = FlowStrategies.withFlow(FlowStrategies.decisionModel("OPTIMISE"),
                new RuntimeMarketswitchDecisionFP(decision, null, "Offer", false));

        // With input 5 the decision name Card lands in TEXT and the Value metric 5 lands in OUT.
        IData chosen = FlowStrategies.run(strategy, 5);
        assertEquals(0, chosen.getValue("RC"));
        assertEquals("Card", String.valueOf(chosen.getValue("TEXT")).trim());
        assertEquals(5.0, ((Number) chosen.getValue("OUT")).doubleValue(), 0.0);

        // no decision selected: the metrics stay unset
        IData none = FlowStrategies.run(strategy, -2);
        // No selection is not a failure: RC stays 0 while TEXT is left unset.
        assertEquals(0, none.getValue("RC"));
        assertNull(none.getValue("TEXT"));
    }
}
