/*
 * Tests user script functions, each running in its own stack frame with slot 0 for the return
 * value and the parameters from slot 1 on. They are called three ways: inline in a script, as a
 * process step that maps APP characteristics to parameters and the result, and as scorecard rules.
 * The script calls also check early return, nested calls and the numeric mode chosen per call.
 * Each case runs through ScriptStrategy and asserts rc 0 and the APP outputs.
 */
package com.zalmeto.eda.component.script.runtime;

import static com.zalmeto.eda.component.script.runtime.DerivedDataExpressionsTest.assign;
import static com.zalmeto.eda.component.script.runtime.DerivedDataExpressionsTest.k;
import static com.zalmeto.eda.component.script.runtime.DerivedDataExpressionsTest.num;
import static com.zalmeto.eda.component.script.runtime.ScriptStrategy.in;
import static org.junit.Assert.assertEquals;

import com.zalmeto.eda.component.booleanexpression.runtime.RuntimeSubpop;
import com.zalmeto.eda.component.logicaldatamodel.runtime.StackAtomicCharacteristic;
import com.zalmeto.eda.component.scorecard.runtime.DynamicRule;
import com.zalmeto.eda.component.scorecard.runtime.Element;
import com.zalmeto.eda.component.scorecard.runtime.FXFormRule;
import com.zalmeto.eda.component.scorecard.runtime.IRule;
import com.zalmeto.eda.component.scorecard.runtime.RtSCard;
import com.zalmeto.eda.component.scorecard.runtime.RtScardFPBuilder;
import com.zalmeto.eda.component.scorecard.runtime.ScorecardMappings;
import com.zalmeto.eda.component.scorecard.runtime.ScorecardResultMapping;
import com.zalmeto.eda.component.scorecard.runtime.StaticRule;
import com.zalmeto.eda.component.userscriptfunction.runtime.RuntimeUserDefinedFunctionFP;
import com.zalmeto.eda.component.userscriptfunction.runtime.RuntimeUserScriptFunction;
import com.zalmeto.eda.component.userscriptfunction.runtime.UDFMapping;
import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.stratman.datasources.runtime.IData;

import org.junit.Test;

import java.util.Arrays;

/**
 * User script functions with their own stack frame (slot 0 holds the return value, the
 * parameters follow), called from a script, as a process step and by scorecard rules, in a
 * serialised strategy.
 */
public class UserFunctionsTest {

    /**
     * Reads stack slot slot of the current frame, so parameter(1) is the first argument; the name
     * P<slot> is only a label.
     */
    private static RuntimeVariableExpression parameter(int slot) {
        return new RuntimeVariableExpression(new StackAtomicCharacteristic("P" + slot, DataType.NUMERIC, slot, null));
    }

    private static IRuntimeExpression sum(IRuntimeExpression... e) {
        // All flags stay false, so every term is added, and the constant 0 adds nothing: sum(a, b,
        // k(100)) is a + b + 100.
        boolean[] subtract = new boolean[e.length];
        return new RuntimeAdditionExpression(e, subtract, SMValueFactory.makeNumber(0));
    }

    @Test
    public void scriptCallsFunctionsThatReturnEarly() throws Exception {
        ScriptStrategy s = DerivedDataExpressionsTest.numeric("A", "B", "BIGGER", "SMALLER", "NESTED");
        // larger(x, y): if x > y return x * 2; return y
        IRuntimeExpression larger = new RuntimeDoExpression(new IRuntimeExpression[] {
            new RuntimeIfExpression(new RuntimeGreaterThanExpression(parameter(1), parameter(2)),
                    new RuntimeReturnExpression(new RuntimeMultiplicationExpression(new IRuntimeExpression[] {parameter(1)},
                            new boolean[] {false}, SMValueFactory.makeNumber(2))), null),
            new RuntimeReturnExpression(parameter(2))});
        // With A = 7 and B = 3, larger(7, 3) takes the early return, 7 > 3, giving 7 * 2 = 14.
        // larger(3, 7) falls through and gives 7. NESTED computes larger(7 + 1, 7) = 16, which
        // needs the outer call's frame to be intact after the inner call returns.
        IData out = s.run(new RuntimeDoExpression(new IRuntimeExpression[] {
            assign(s, "BIGGER", new RuntimeUserScriptFunctionExpression(larger, new IRuntimeExpression[] {s.v("A"), s.v("B")}, 0, 0)),
            assign(s, "SMALLER", new RuntimeUserScriptFunctionExpression(larger, new IRuntimeExpression[] {s.v("B"), s.v("A")}, 0, 0)),
            // the caller's frame is back after each call: larger(larger(B, A) + 1, A)
            assign(s, "NESTED", new RuntimeUserScriptFunctionExpression(larger, new IRuntimeExpression[] {
                sum(new RuntimeUserScriptFunctionExpression(larger, new IRuntimeExpression[] {s.v("B"), s.v("A")}, 0, 0), k(1)),
                s.v("A")}, 0, 0)),
        }), in("A", 7.0, "B", 3.0));

        assertEquals(0, s.rc);
        assertEquals(14.0, num(out, "BIGGER"), 0.0);
        assertEquals(7.0, num(out, "SMALLER"), 0.0);
        assertEquals(16.0, num(out, "NESTED"), 0.0);
    }

    @Test
    public void intermediateNumericModeComputesInDecimal() throws Exception {
        ScriptStrategy s = DerivedDataExpressionsTest.numeric("DOUBLE", "DECIMAL");
        // (0.1 + 0.2 - 0.3) * 10^17, the numbers made by the state's value factory
        IRuntimeExpression error = new RuntimeReturnExpression(new RuntimeMultiplicationExpression(new IRuntimeExpression[] {
            new RuntimeAdditionExpression(new IRuntimeExpression[] {new RuntimeToNumericExpression(k("0.1")),
                new RuntimeToNumericExpression(k("0.2")), new RuntimeToNumericExpression(k("0.3"))},
                    new boolean[] {false, false, true}, SMValueFactory.makeNumber(0))},
                new boolean[] {false}, SMValueFactory.makeNumber(100000000000000000L)));
        // The two calls differ only in the third argument. With 0, binary doubles leave 0.1 + 0.2
        // - 0.3 at about 5.55e-17, which scales to about 5.55; with 1, the arithmetic is decimal
        // and the result is exactly 0.
        IData out = s.run(new RuntimeDoExpression(new IRuntimeExpression[] {
            assign(s, "DOUBLE", new RuntimeUserScriptFunctionExpression(error, new IRuntimeExpression[0], 0, 0)),
            assign(s, "DECIMAL", new RuntimeUserScriptFunctionExpression(error, new IRuntimeExpression[0], 1, 0)),
        }), in());

        assertEquals(0, s.rc);
        // The tolerance of 0.01 absorbs the double rounding left after scaling.
        assertEquals(5.55, num(out, "DOUBLE"), 0.01);
        assertEquals(0.0, num(out, "DECIMAL"), 0.0);
    }

    @Test
    public void functionAsProcessStepWritesItsResult() throws Exception {
        ScriptStrategy s = DerivedDataExpressionsTest.numeric("A", "B", "RESULT");
        // The names list the frame's slots: slot 0 RESULT for the return value, then A and B as
        // parameters 1 and 2.
        RuntimeUserScriptFunction function = new RuntimeUserScriptFunction("addUp", new String[] {"RESULT", "A", "B"},
                new RuntimeReturnExpression(sum(parameter(1), parameter(2), k(100))));
        // The mapping writes the return value to APP.RESULT and feeds APP.A and APP.B to the
        // parameters in order: 7 + 3 + 100 = 110.
        UDFMapping mapping = new UDFMapping(s.c("RESULT"), Arrays.<IRuntimeCharacteristic>asList(s.c("A"), s.c("B")));
        IData out = s.run(new RuntimeUserDefinedFunctionFP(function, mapping, 0, null), in("A", 7.0, "B", 3.0));

        assertEquals(0, s.rc);
        assertEquals(110.0, num(out, "RESULT"), 0.0);
    }

    private static Element element(ScriptStrategy s, String name, long over,
            IRule whenOver, IRule otherwise, int id) {
        // The first rule applies when the subpopulation holds and the second when it does not.
        // INCOME 2500 > 1000 picks the perHundred rule, and AGE 30 > 40 fails, so the static 7
        // applies.
        return new Element('S',
                new RuntimeSubpop(name + ">" + over,
                        new RuntimeGreaterThanExpression(s.v(name), k(over))),
                new IRule[] {whenOver, otherwise}, null, null, id);
    }

    @Test
    public void scorecardRulesWeighWithFunctions() throws Exception {
        ScriptStrategy s = DerivedDataExpressionsTest.numeric("INCOME", "AGE", "SCORE");
        // The start rule has no parameters and contributes the base of 10.
        RuntimeUserScriptFunction start = new RuntimeUserScriptFunction("start", new String[0],
                new RuntimeReturnExpression(k(10)));
        // weight(income) = income / 100
        RuntimeUserScriptFunction perHundred = new RuntimeUserScriptFunction("perHundred", new String[] {"RET", "INCOME"},
                new RuntimeReturnExpression(new RuntimeDivisionExpression(new IRuntimeExpression[] {parameter(1)},
                        SMValueFactory.makeNumber(100))));
        // final(score) = score * 2
        RuntimeUserScriptFunction doubled = new RuntimeUserScriptFunction("doubled", new String[] {"RET", "SCORE"},
                new RuntimeReturnExpression(new RuntimeMultiplicationExpression(new IRuntimeExpression[] {parameter(1)},
                        new boolean[] {false}, SMValueFactory.makeNumber(2))));
        ScorecardResultMapping result =
                new ScorecardResultMapping();
        // Only the score is mapped back; it lands in APP.SCORE.
        result.setScoreMapping(s.c("SCORE"));
        // The final rule passes no characteristics, yet doubled reads its parameter 1, which
        // evidently holds the running score: (10 + 25 + 7) * 2 = 84.
        RtSCard card = new RtSCard(
                "Card", SMValueFactory.makeNumber(1),
                new DynamicRule("start", start, null, SMValueFactory.makeNumber(0), "R0"),
                new Element[] {
                    element(s, "INCOME", 1000, new DynamicRule("income", perHundred,
                            new IRuntimeCharacteristic[] {s.c("INCOME")}, SMValueFactory.makeNumber(0), "R1"),
                            new StaticRule("low income", SMValueFactory.makeNumber(5),
                                    SMValueFactory.makeNumber(0), "R2"), 1),
                    element(s, "AGE", 40, new StaticRule("older",
                            SMValueFactory.makeNumber(50), SMValueFactory.makeNumber(0), "R3"),
                            new StaticRule("younger", SMValueFactory.makeNumber(7),
                                    SMValueFactory.makeNumber(0), "R4"), 2)},
                new FXFormRule("final", doubled, new IRuntimeCharacteristic[0],
                        SMValueFactory.makeNumber(0), "R5"),
                null);
        IData out = s.run(new RtScardFPBuilder().withScard(card)
                .withMappings(new ScorecardMappings(result)).build(),
                in("INCOME", 2500.0, "AGE", 30.0));

        assertEquals(0, s.rc);
        // (10 + 2500 / 100 + 7) * 2
        assertEquals(84.0, num(out, "SCORE"), 0.0);
    }
}
