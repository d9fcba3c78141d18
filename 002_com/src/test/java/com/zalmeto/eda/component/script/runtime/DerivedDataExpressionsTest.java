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

    static IRuntimeBooleanExpression[] b(IRuntimeBooleanExpression... e) {
        return e;
    }

    @Test
    public void comparisonsAndLogic() throws Exception {
        ScriptStrategy s = new ScriptStrategy().atomic("A", DataType.NUMERIC).atomic("S", DataType.STRING)
                .atomic("MISSING", DataType.NUMERIC).atomic("ALL", DataType.STRING).atomic("ANY", DataType.STRING)
                .atomic("NONE", DataType.STRING).atomic("NULL", DataType.STRING).atomic("TEXT", DataType.STRING);
        IData out = s.run(new RuntimeDoExpression(new IRuntimeExpression[] {
            // the object layout holds no booleans: truth values are written as text
        // 10 = 10 and 10 != 9 and 10 > 9 and 10 >= 10 and 10 < 11 and 10 <= 10
            assign(s, "ALL", new RuntimeANDExpression(b(new RuntimeEqualToExpression(s.v("A"), k(10)),
                    new RuntimeNotEqualToExpression(s.v("A"), k(9)), new RuntimeGreaterThanExpression(s.v("A"), k(9)),
                    new RuntimeGreaterThanOrEqualToExpression(s.v("A"), k(10)),
                    new RuntimeLessThanExpression(s.v("A"), k(11)), new RuntimeLessThanOrEqualToExpression(s.v("A"), k(10)),
                    new RuntimeConstantBooleanExpression(true)))),
            // 10 < 10 or 10 > 10 or not(10 = 11)
            assign(s, "ANY", new RuntimeORExpression(b(new RuntimeLessThanExpression(s.v("A"), k(10)),
                    new RuntimeGreaterThanExpression(s.v("A"), k(10)),
                    new RuntimeNOTExpression(new RuntimeEqualToExpression(s.v("A"), k(11)))))),
            assign(s, "NONE", new RuntimeANDExpression(b(new RuntimeConstantBooleanExpression(true),
                    new RuntimeConstantBooleanExpression(false)))),
            assign(s, "NULL", new RuntimeANDExpression(b(new RuntimeIsNullExpression(s.v("MISSING")),
                    new RuntimeNOTExpression(new RuntimeIsNullExpression(s.v("A")))))),
            assign(s, "TEXT", new RuntimeLessThanExpression(s.v("S"), k("beta"))),
        }), in("A", 10.0, "S", "alpha"));

        assertEquals(0, s.rc);
        assertEquals("true", out.getValue("ALL"));
        assertEquals("true", out.getValue("ANY"));
        assertEquals("false", out.getValue("NONE"));
        assertEquals("true", out.getValue("NULL"));
        assertEquals("true", out.getValue("TEXT"));
    }

    @Test
    public void stringsAndConversions() throws Exception {
        ScriptStrategy s = new ScriptStrategy().atomic("S", DataType.STRING).atomic("N", DataType.NUMERIC)
                .atomic("CONCAT", DataType.STRING).atomic("SUB", DataType.STRING).atomic("TAIL", DataType.STRING)
                .atomic("TRIM", DataType.STRING).atomic("LEN", DataType.NUMERIC).atomic("TOSTR", DataType.STRING)
                .atomic("TONUM", DataType.NUMERIC).atomic("TODATE", DataType.DATE).atomic("YMD", DataType.DATE)
                .array("ARR", 3, DataType.STRING);
        IData out = s.run(new RuntimeDoExpression(new IRuntimeExpression[] {
            assign(s, "CONCAT", new RuntimeConcatStringExpression(s.v("S"), k("-x"))),
            assign(s, "SUB", new RuntimeSubstringExpression(s.v("S"), k(3), k(2))),
            assign(s, "TAIL", new RuntimeSubstringExpression(s.v("S"), k(4), k(99))),
            assign(s, "TRIM", new RuntimeTrimStringExpression(k("  ab  "))),
            assign(s, "LEN", new RuntimeLengthExpression(s.v("S"))),
            assign(s, "TOSTR", new RuntimeConcatStringExpression(new RuntimeToStringExpression(s.v("N")), k("!"))),
            assign(s, "TONUM", new RuntimeAdditionExpression(new IRuntimeExpression[] {new RuntimeToNumericExpression(k("41.5"))},
                    new boolean[] {false}, SMValueFactory.makeNumber(1))),
            assign(s, "TODATE", new RuntimeToDateExpression(k("20230315"))),
            assign(s, "YMD", new RuntimeToDateExpression(k(2024), k(2), k(29))),
            new RuntimeArrayValueAssignExpression(new RuntimeToArrayExpression(k("first"), s.c("ARR")), s.c("ARR")),
        }), in("S", "abcde", "N", 12.0, "ARR[1]", "b", "ARR[2]", "c", "ARR[3]", "d"));

        assertEquals(0, s.rc);
        assertEquals("abcde-x", out.getValue("CONCAT"));
        assertEquals("cd", out.getValue("SUB"));
        assertEquals("de", out.getValue("TAIL"));
        assertEquals("ab", out.getValue("TRIM"));
        assertEquals(5.0, num(out, "LEN"), 0.0);
        assertEquals("12!", out.getValue("TOSTR"));
        assertEquals(42.5, num(out, "TONUM"), 0.0);
        assertEquals(java.time.LocalDate.of(2023, 3, 15), toLocal(out.getValue("TODATE")));
        assertEquals(java.time.LocalDate.of(2024, 2, 29), toLocal(out.getValue("YMD")));
        assertEquals("first", out.getValue("ARR[1]"));
        assertEquals("b", out.getValue("ARR[2]"));
        assertEquals("c", out.getValue("ARR[3]"));
    }

    static java.time.LocalDate toLocal(Object date) {
        return new java.sql.Date(((java.util.Date) date).getTime()).toLocalDate();
    }

    static java.util.Date date(String iso) {
        return java.sql.Date.valueOf(iso);
    }

    static CustomerMgmtRuntimeExpression withParameters(CustomerMgmtRuntimeExpression e, Object... parameters) {
        java.util.Map<Integer, Object> map = new java.util.HashMap<>();
        for (int i = 0; i < parameters.length; i++) {
            map.put(i, parameters[i]);
        }
        e.setParameters(map);
        return e;
    }

    @Test
    public void dates() throws Exception {
        ScriptStrategy s = new ScriptStrategy().atomic("D1", DataType.DATE).atomic("D2", DataType.DATE)
                .atomic("PADD", DataType.DATE).atomic("PDIFF", DataType.NUMERIC).atomic("DIFF", DataType.NUMERIC)
                .atomic("SINCE", DataType.NUMERIC).atomic("DAYS", DataType.NUMERIC).atomic("MONTHS", DataType.NUMERIC)
                .atomic("DOW", DataType.NUMERIC).atomic("PLUS", DataType.DATE).atomic("VALID", DataType.STRING)
                .atomic("INVALID", DataType.STRING).atomic("TODAY", DataType.DATE).atomic("TIME", DataType.STRING)
                .atomic("STAMP", DataType.STRING).atomic("YEAR", DataType.STRING);
        com.zalmeto.eda.common.api.datecalculationengine.profile.CalculationEngineDateProfile profile =
                com.zalmeto.eda.common.api.datecalculationengine.profile.CalculationEngineDateProfile.builder().build();
        IData out = s.run(new RuntimeDoExpression(new IRuntimeExpression[] {
            assign(s, "PADD", new RuntimeDatePAddExpression(s.v("D1"), k("MONTHS"), k(1), profile)),
            assign(s, "PDIFF", new RuntimeDatePDiffExpression(s.v("D2"), s.v("D1"), k("YEARS"), profile)),
            // years, months and days from D2 to D1 as YYMMDD
            assign(s, "DIFF", withParameters(new RuntimeDateDiffExpression(), k("20230315"), k("CCYYMMDD"),
                    k("10012021"), k("DDMMCCYY"), k("7"), k(-1))),
            // months since D2, the process date
            assign(s, "SINCE", withParameters(new RuntimeTimeSinceExpression(), s.c("D1"), k("201912"), k("CCYYMM"),
                    k("2"), k(-1))),
            assign(s, "DAYS", new RuntimeDaysExpression(s.v("D2"), s.v("D1"))),
            assign(s, "MONTHS", new RuntimeMonthsExpression(s.v("D2"), s.v("D1"))),
            assign(s, "DOW", new RuntimeDayOfWeekExpression(s.v("D1"))),
            assign(s, "PLUS", new RuntimeDateExpression(s.v("D1"), k(17))),
            assign(s, "VALID", new RuntimeIsValidDateExpression(k(2024), k(2), k(29))),
            assign(s, "INVALID", new RuntimeIsValidDateExpression(k(2023), k(2), k(29))),
            assign(s, "TODAY", new RuntimeSystemDateExpression(k(1))),
            assign(s, "TIME", new RuntimeSystemTimeExpression(k("HH:mm"))),
            assign(s, "STAMP", new RuntimeSystemDateTimeExpression()),
            assign(s, "YEAR", new RuntimeSystemDateTimeExpression(k("yyyy"))),
        }), in("D1", date("2023-03-15"), "D2", date("2021-01-10")));

        assertEquals(0, s.rc);
        assertEquals(java.time.LocalDate.of(2023, 4, 15), toLocal(out.getValue("PADD")));
        assertEquals(2.0, num(out, "PDIFF"), 0.0);
        assertEquals(20205.0, num(out, "DIFF"), 0.0);
        assertEquals(39.0, num(out, "SINCE"), 0.0);
        assertEquals(794.0, num(out, "DAYS"), 0.0);
        assertEquals(26.0, num(out, "MONTHS"), 0.0);
        // a Wednesday, weeks starting on Monday
        assertEquals(3.0, num(out, "DOW"), 0.0);
        assertEquals(java.time.LocalDate.of(2023, 4, 1), toLocal(out.getValue("PLUS")));
        assertEquals("True", out.getValue("VALID"));
        assertEquals("False", out.getValue("INVALID"));
        assertEquals(java.time.LocalDate.now().plusDays(1), toLocal(out.getValue("TODAY")));
        assertEquals(true, ((String) out.getValue("TIME")).matches("\\d\\d:\\d\\d"));
        assertEquals(String.valueOf(java.time.LocalDate.now().getYear()), out.getValue("YEAR"));
        assertEquals(true, out.getValue("STAMP") != null);
    }
}
