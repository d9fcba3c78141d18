package com.zalmeto.eda.component.script.runtime;

import static com.zalmeto.eda.component.script.runtime.ScriptStrategy.in;
import static org.junit.Assert.assertEquals;

import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.stratman.datasources.runtime.IData;

import org.junit.Test;

/**
 * Job 1: expressions of a derived-data script, run inside a serialised strategy through the object
 * interface.
 */
public class DerivedDataExpressionsTest {

    static IRuntimeExpression k(long n) {
        return new RuntimeConstantExpression(SMValueFactory.makeNumber(n));
    }

    static IRuntimeExpression k(String s) {
        return new RuntimeConstantExpression(SMValueFactory.makeCharToken(s));
    }

    static IRuntimeExpression kd(String number) throws Exception {
        return new RuntimeConstantExpression(SMValueFactory.makeNumber(number));
    }

    static IRuntimeExpression assign(ScriptStrategy s, String name, IRuntimeExpression e) {
        return new RuntimeAssignExpression(s.c(name), e);
    }

    static IRuntimeExpression assign(ScriptStrategy s, String name, IRuntimeBooleanExpression e) {
        return new RuntimeAssignExpression(s.c(name), e);
    }

    static double num(IData d, String name) {
        return ((Number) d.getValue(name)).doubleValue();
    }

    static ScriptStrategy numeric(String... names) {
        ScriptStrategy s = new ScriptStrategy();
        for (String n : names) {
            s.atomic(n, DataType.NUMERIC);
        }
        return s;
    }

    @Test
    public void arithmeticAndRounding() throws Exception {
        ScriptStrategy s = numeric("A", "B", "SUM", "PROD", "QUOT", "REM", "POW", "ABS", "NEG", "UP", "DOWN", "NEAR",
                "NEARDOWN", "EXP", "LN", "LOG");
        IData out = s.run(new RuntimeDoExpression(new IRuntimeExpression[] {
            // A + B - 2 + 100
            assign(s, "SUM", new RuntimeAdditionExpression(new IRuntimeExpression[] {s.v("A"), s.v("B"), k(2)},
                    new boolean[] {false, false, true}, SMValueFactory.makeNumber(100))),
            // A * 3 / B * 2
            assign(s, "PROD", new RuntimeMultiplicationExpression(new IRuntimeExpression[] {s.v("A"), k(3), s.v("B")},
                    new boolean[] {false, false, true}, SMValueFactory.makeNumber(2))),
            // A / B / 2
            assign(s, "QUOT", new RuntimeDivisionExpression(new IRuntimeExpression[] {s.v("A"), s.v("B")},
                    SMValueFactory.makeNumber(2))),
            assign(s, "REM", new RuntimeRemainderExpression(s.v("A"), s.v("B"))),
            assign(s, "POW", new RuntimePowerExpression(s.v("B"), k(3))),
            assign(s, "NEG", new RuntimeNegateExpression(s.v("A"))),
            assign(s, "ABS", new RuntimeABSExpression(new RuntimeNegateExpression(s.v("A")))),
            assign(s, "UP", new RuntimeRoundUpExpression(kd("17.2"), k(5))),
            assign(s, "DOWN", new RuntimeRoundDownExpression(kd("17.8"), k(5))),
            assign(s, "NEAR", new RuntimeRoundNearestExpression(kd("2.345"), kd("0.01"))),
            assign(s, "NEARDOWN", new RuntimeRoundNearestDownExpression(kd("2.345"), kd("0.01"))),
            assign(s, "EXP", new RuntimeExpExpression(k(0))),
            assign(s, "LN", new RuntimeLnExpression(new RuntimeExpExpression(k(2)))),
            assign(s, "LOG", new RuntimeLogExpression(k(1000), k(10))),
        }), in("A", 10.0, "B", 4.0));

        assertEquals(0, s.rc);
        assertEquals(112.0, num(out, "SUM"), 0.0);
        assertEquals(15.0, num(out, "PROD"), 1e-9);
        assertEquals(1.25, num(out, "QUOT"), 1e-9);
        assertEquals(2.0, num(out, "REM"), 0.0);
        assertEquals(64.0, num(out, "POW"), 1e-9);
        assertEquals(-10.0, num(out, "NEG"), 0.0);
        assertEquals(10.0, num(out, "ABS"), 0.0);
        assertEquals(20.0, num(out, "UP"), 0.0);
        assertEquals(15.0, num(out, "DOWN"), 0.0);
        assertEquals(2.35, num(out, "NEAR"), 1e-9);
        assertEquals(2.34, num(out, "NEARDOWN"), 1e-9);
        assertEquals(1.0, num(out, "EXP"), 1e-9);
        assertEquals(2.0, num(out, "LN"), 1e-9);
        assertEquals(3.0, num(out, "LOG"), 1e-9);
    }
}
