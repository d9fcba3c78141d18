/*
 * Runs a CopyProcess inside a small decision model built by FlowStrategies, once with an input
 * that meets its condition and once with one that does not. The process copies APP.IN into APP.OUT
 * every time. It assigns a constant string to APP.TEXT only under the condition stored as big,
 * which holds when APP.IN is at least 50. The second copy names that condition by its map key, so
 * the key and the map handed to the constructor belong together.
 */
package com.zalmeto.eda.runtime.common.copyprocess;

import static org.junit.Assert.assertEquals;

import com.zalmeto.eda.component.booleanexpression.runtime.RuntimeSubpop;
import com.zalmeto.eda.component.decisionagent.ExecutableStrategy;
import com.zalmeto.eda.component.decisionagent.FlowStrategies;
import com.zalmeto.eda.component.logicaldatamodel.runtime.RuntimeAtomicCharacteristic;
import com.zalmeto.eda.component.script.runtime.RuntimeAssignExpression;
import com.zalmeto.eda.component.script.runtime.RuntimeConstantExpression;
import com.zalmeto.eda.component.script.runtime.RuntimeGreaterThanOrEqualToExpression;
import com.zalmeto.eda.component.script.runtime.RuntimeVariableExpression;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeSegmentation;
import com.zalmeto.stratman.datasources.runtime.IData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * The 092 copy process copies characteristics and runs expressions, each under its condition.
 */
public class CopyProcessTest {

    @Test
    public void copiesCharacteristicsAndRunsConditionalExpressions() throws Exception {
        ExecutableStrategy strategy = FlowStrategies.decisionModel("COPY");
        RuntimeAtomicCharacteristic in = FlowStrategies.characteristic(strategy, "APP.IN");
        RuntimeAtomicCharacteristic text = FlowStrategies.characteristic(strategy, "APP.TEXT");
        Map<String, IRuntimeSegmentation> conditions = new HashMap<>();
        // The map key big is what the conditional copy refers to, not the subpop's own name Big.
        // 70 >= 50 makes it true and 20 >= 50 makes it false.
        conditions.put("big", new RuntimeSubpop("Big", new RuntimeGreaterThanOrEqualToExpression(
                new RuntimeVariableExpression(in), new RuntimeConstantExpression(SMValueFactory.makeNumber(50L)))));
        CopyProcess copy = new CopyProcess("Copy", CopyDefinitionBuilder.newInstance(strategy.getDataUniverse())
                .copy("APP.IN", "APP.OUT")
                .copy(new RuntimeAssignExpression(text, new RuntimeConstantExpression(SMValueFactory.makeString("big"))),
                        "big")
                .build(), new ArrayList<>(), conditions);
        ExecutableStrategy withCopy = FlowStrategies.withFlow(strategy, copy);

        // 70 meets the threshold: the return code is 0, OUT holds the copied 70 and TEXT is set.
        // TEXT is trimmed before comparing, so trailing spaces do not matter.
        IData big = FlowStrategies.run(withCopy, 70);
        assertEquals(0, big.getValue("RC"));
        assertEquals(70.0, ((Number) big.getValue("OUT")).doubleValue(), 0.0);
        assertEquals("big", String.valueOf(big.getValue("TEXT")).trim());

        // 20 is below 50. The unconditional copy still fills OUT, while the conditional assignment
        // is skipped and TEXT stays null.
        IData small = FlowStrategies.run(withCopy, 20);
        assertEquals(20.0, ((Number) small.getValue("OUT")).doubleValue(), 0.0);
        assertEquals(null, small.getValue("TEXT"));
    }
}
