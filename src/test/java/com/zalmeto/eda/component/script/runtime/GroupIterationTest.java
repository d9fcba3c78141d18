/*
 * Fills elements 1 to 3 of the working-storage group array WS.G with AMT values 5, 12 and 7,
 * inserts APP.NEW into the first element still empty, and then reads the group back. The reads are
 * a direct member look-up, sum, max, min, mean and find iterators, and a user function that
 * receives the working storage as a parameter. Every assignment is one statement of a single
 * do-expression, so each statement sees the insert's effect. ScriptStrategy serialises and runs
 * the strategy, and the results are checked in the APP record.
 */
package com.zalmeto.eda.component.script.runtime;

import static com.zalmeto.eda.component.script.runtime.DerivedDataExpressionsTest.assign;
import static com.zalmeto.eda.component.script.runtime.DerivedDataExpressionsTest.k;
import static com.zalmeto.eda.component.script.runtime.DerivedDataExpressionsTest.num;
import static com.zalmeto.eda.component.script.runtime.ScriptStrategy.in;
import static org.junit.Assert.assertEquals;

import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.stratman.datasources.runtime.IData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Group iteration, insert and member look-ups over a group array of the strategy's working
 * storage (WS.G[1..4].AMT), in a serialised strategy.
 */
public class GroupIterationTest {

    /**
     * Shared by the plain sum, the bounded sum and the sum inside the user function.
     */
    private static final IterationFunctionBuilder.ITERATION_TYPE SUM = IterationFunctionBuilder.ITERATION_TYPE.SUM;

    /** WS.G[index].AMT, as a script addresses a group member. */
    private static MultiLevelArrayLookupRuntimeCharacteristic amt(ScriptStrategy s, int index) {
        // Takes the element index as a constant expression; the tests pass one-based positions, so
        // amt(s, 1) is the first element and amt(s, 4) the last.
        return new MultiLevelArrayLookupRuntimeCharacteristic(new RuntimeCharacteristicContainer(s.group(), k(index),
                Arrays.asList(s.member("AMT")), Collections.singletonList(null)), "WS.G[%d].AMT", 0, null);
    }

    /** Iterates over WS.G[].AMT. */
    private static RuntimeGroupArrayIterator iterator(ScriptStrategy s) {
        // With no index and empty member lists the look-up stands for the whole group, and
        // iterator then walks the AMT member of each element.
        return new MultiLevelArrayLookupRuntimeCharacteristic(new RuntimeCharacteristicContainer(s.group(), null,
                Collections.emptyList(), Collections.emptyList()), "WS.G[]", null).iterator(s.member("AMT"));
    }

    /**
     * A null bound covers every element; the bound k(2) limits the walk to the first two elements,
     * 5 + 12 = 17.
     */
    private static IRuntimeExpression over(ScriptStrategy s, IterationFunctionBuilder.ITERATION_TYPE type,
            IRuntimeExpression bound) {
        return new RuntimeGroupIteratorExpression(iterator(s), type, bound);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void iteratesOverAndInsertsIntoAGroupArray() throws Exception {
        // The atomics only receive results, X is the array handed to the find builder, and the
        // group G has four elements with the single member AMT.
        ScriptStrategy s = new ScriptStrategy().atomic("NEW", DataType.NUMERIC).atomic("SLOT", DataType.NUMERIC)
                .atomic("FULL", DataType.NUMERIC).atomic("SECOND", DataType.NUMERIC).atomic("SUM", DataType.NUMERIC)
                .atomic("SUM2", DataType.NUMERIC).atomic("MAX", DataType.NUMERIC).atomic("MIN", DataType.NUMERIC)
                .atomic("MEAN", DataType.NUMERIC).atomic("FOUND", DataType.NUMERIC).atomic("CALLED", DataType.NUMERIC)
                .array("X", 4, DataType.NUMERIC).wsGroup("G", 4, "AMT");
        List<IRuntimeExpression> script = new ArrayList<>();
        // Three amounts for four elements leave element 4 empty, so the first insert has a free
        // slot and the second has none.
        long[] amounts = {5, 12, 7};
        for (int i = 0; i < amounts.length; i++) {
            script.add(new RuntimeAssignExpression(amt(s, i + 1), k(amounts[i])));
        }
        // insert APP.NEW into the first element whose members are all empty
        Map<String, IRuntimeCharacteristic>[] targets = new Map[4];
        for (int i = 0; i < targets.length; i++) {
            targets[i] = Collections.singletonMap("AMT", amt(s, i + 1));
        }
        // The same insert expression is evaluated twice below, so the second evaluation sees the
        // slot the first one filled.
        RuntimeInsertExpression insert = new RuntimeInsertExpression(Collections.singletonMap("AMT", s.c("NEW")), targets);
        // Element 4 is the only empty one, so APP.NEW (9) goes there and SLOT becomes 4.
        script.add(assign(s, "SLOT", insert));
        // All four elements are now filled, so the same insert yields -1.
        script.add(assign(s, "FULL", insert));
        // Reading element 2 still gives 12, which shows the insert did not overwrite a filled
        // element.
        script.add(assign(s, "SECOND", new RuntimeVariableExpression(amt(s, 2))));
        // With the inserted 9 the sum over all four is 5 + 12 + 7 + 9 = 33; MAX is 12, MIN is 5
        // and MEAN is 33 / 4 = 8.25.
        script.add(assign(s, "SUM", over(s, SUM, null)));
        script.add(assign(s, "SUM2", over(s, SUM, k(2))));
        script.add(assign(s, "MAX", over(s, IterationFunctionBuilder.ITERATION_TYPE.MAX, null)));
        script.add(assign(s, "MIN", over(s, IterationFunctionBuilder.ITERATION_TYPE.MIN, null)));
        script.add(assign(s, "MEAN", over(s, IterationFunctionBuilder.ITERATION_TYPE.MEAN, null)));
        // The find runs through the group iterator for the value 7, and the test expects 3, the
        // position of 7 among 5, 12, 7, 9.
        script.add(assign(s, "FOUND", new RuntimeGroupIteratorExpression(iterator(s),
                new RuntimeFindExpression.RuntimeFindExpressionBuilder(s.c("X"), k(7)))));
        // a user function gets the working storage as parameter 1 and sums the group of its parameter
        IRuntimeExpression total = new RuntimeReturnExpression(new RuntimeGroupIteratorExpression(
                new StackVariableGroupArrayIterator(1, iterator(s)), SUM, null));
        // The single argument is logical data source 2, the working storage, so slot 1 of the
        // function's frame holds WS. The StackVariableGroupArrayIterator reads the group from that
        // slot, and CALLED repeats the sum of 33.
        script.add(assign(s, "CALLED", new RuntimeUserScriptFunctionExpression(total, new IRuntimeExpression[] {
            new RuntimeVariableExpression(new RuntimeLogicalDataSource("WS", 2))}, 0, 0)));
        // APP.NEW = 9 is the value the insert places.
        IData out = s.run(new RuntimeDoExpression(script.toArray(new IRuntimeExpression[0])), in("NEW", 9.0));

        // The object interface's return code must be 0 before any output value is trusted.
        assertEquals(0, s.rc);
        assertEquals(4.0, num(out, "SLOT"), 0.0);
        assertEquals(-1.0, num(out, "FULL"), 0.0);
        assertEquals(12.0, num(out, "SECOND"), 0.0);
        assertEquals(33.0, num(out, "SUM"), 0.0);
        assertEquals(17.0, num(out, "SUM2"), 0.0);
        assertEquals(12.0, num(out, "MAX"), 0.0);
        assertEquals(5.0, num(out, "MIN"), 0.0);
        assertEquals(8.25, num(out, "MEAN"), 0.0);
        assertEquals(3.0, num(out, "FOUND"), 0.0);
        assertEquals(33.0, num(out, "CALLED"), 0.0);
    }
}
