/*
 * Exercises the derived-data expression classes end to end. Each test declares typed atomic and
 * array slots on a ScriptStrategy, wires runtime expressions into a RuntimeDoExpression of
 * assignments, runs it against named inputs and asserts on the returned IData. The static helpers
 * build constants, assignments, parameter maps, dates and indexed input names;
 * CustomerManagementTest imports them as well. Array inputs are named NAME[i] with i starting at
 * 1, and the order of the steps matters where one step fills an array that a later step reads.
 */
package com.zalmeto.eda.component.script.runtime;

import static com.zalmeto.eda.component.script.runtime.ScriptStrategy.in;
import static org.junit.Assert.assertEquals;

import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.stratman.datasources.runtime.IData;

import org.junit.Test;

/**
 * Expressions of a derived-data script, run inside a serialised strategy through the object
 * interface.
 */
public class DerivedDataExpressionsTest {

    /**
     * Wraps a whole number as a numeric constant; the String overload below makes a character
     * token instead, so k(5) and k("5") yield different types.
     */
    static IRuntimeExpression k(long n) {
        return new RuntimeConstantExpression(SMValueFactory.makeNumber(n));
    }

    /**
     * Character tokens carry names, formats, operators and plain text, such as "MONTHS",
     * "CCYYMMDD", ">" or "-x".
     */
    static IRuntimeExpression k(String s) {
        return new RuntimeConstantExpression(SMValueFactory.makeCharToken(s));
    }

    /**
     * Builds a numeric constant from decimal text such as "2.345", covering the fractions k(long)
     * cannot express.
     */
    static IRuntimeExpression kd(String number) throws Exception {
        return new RuntimeConstantExpression(SMValueFactory.makeNumber(number));
    }

    /**
     * Both overloads target the slot called name; this one takes a value expression and the next a
     * boolean one, so comparisons can be assigned without a cast.
     */
    static IRuntimeExpression assign(ScriptStrategy s, String name, IRuntimeExpression e) {
        return new RuntimeAssignExpression(s.c(name), e);
    }

    static IRuntimeExpression assign(ScriptStrategy s, String name, IRuntimeBooleanExpression e) {
        return new RuntimeAssignExpression(s.c(name), e);
    }

    /**
     * Reads a numeric output as a double; a non-Number value fails the cast with
     * ClassCastException, and a null value fails with NullPointerException on doubleValue.
     */
    static double num(IData d, String name) {
        return ((Number) d.getValue(name)).doubleValue();
    }

    /**
     * Declares every given name as a numeric atomic slot and returns the strategy so callers can
     * chain further atomic or array declarations.
     */
    static ScriptStrategy numeric(String... names) {
        ScriptStrategy s = new ScriptStrategy();
        for (String n : names) {
            s.atomic(n, DataType.NUMERIC);
        }
        return s;
    }

    /**
     * Checks the arithmetic, rounding, exponential and logarithm expressions with A = 10 and B =
     * 4.
     */
    @Test
    public void arithmeticAndRounding() throws Exception {
        ScriptStrategy s = numeric("A", "B", "SUM", "PROD", "QUOT", "REM", "POW", "ABS", "NEG", "UP", "DOWN", "NEAR",
                "NEARDOWN", "EXP", "LN", "LOG");
        // The boolean arrays mark the operands to subtract or divide, and the trailing value is
        // applied last: SUM is 10 + 4 - 2 = 12, then + 100 = 112; PROD is 10 * 3 / 4 = 7.5, then *
        // 2 = 15.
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
        // 10 divided by 4 leaves a remainder of 2.
        assertEquals(2.0, num(out, "REM"), 0.0);
        assertEquals(64.0, num(out, "POW"), 1e-9);
        assertEquals(-10.0, num(out, "NEG"), 0.0);
        assertEquals(10.0, num(out, "ABS"), 0.0);
        // 17.2 rounds up to the next multiple of 5, which is 20, and 17.8 rounds down to 15.
        assertEquals(20.0, num(out, "UP"), 0.0);
        assertEquals(15.0, num(out, "DOWN"), 0.0);
        // 2.345 on a 0.01 step is a tie: nearest rounding sends it up to 2.35 and nearest-down
        // rounding sends it to 2.34.
        assertEquals(2.35, num(out, "NEAR"), 1e-9);
        assertEquals(2.34, num(out, "NEARDOWN"), 1e-9);
        assertEquals(1.0, num(out, "EXP"), 1e-9);
        // ln(e^2) = 2 and the base-10 log of 1000 = 3 pass through doubles, hence the tolerance.
        assertEquals(2.0, num(out, "LN"), 1e-9);
        assertEquals(3.0, num(out, "LOG"), 1e-9);
    }

    /**
     * Guards a negative base whose exponent arrives as a BigDecimal with a scale: (-2)^2.0 must
     * give 4.
     */
    @Test
    public void negativeBaseToAWholeDecimalPower() throws Exception {
        ScriptStrategy s = numeric("A", "POW");
        IData out = s.run(new RuntimeDoExpression(new IRuntimeExpression[] {
            // -2 ^ 2.0: a zero decimal is no fraction of the power
            assign(s, "POW", new RuntimePowerExpression(s.v("A"),
                    new RuntimeConstantExpression(SMValueFactory.makeBigDecimal("2.0")))),
        }), in("A", -2.0));

        assertEquals(0, s.rc);
        assertEquals(4.0, num(out, "POW"), 1e-9);
    }

    /**
     * Gathers boolean operands into the array that the AND and OR expressions take.
     */
    static IRuntimeBooleanExpression[] b(IRuntimeBooleanExpression... e) {
        return e;
    }

    /**
     * Checks comparisons, AND, OR, NOT and null tests with A = 10 and S = "alpha"; MISSING is
     * declared but gets no input.
     */
    @Test
    public void comparisonsAndLogic() throws Exception {
        ScriptStrategy s = new ScriptStrategy().atomic("A", DataType.NUMERIC).atomic("S", DataType.STRING)
                .atomic("MISSING", DataType.NUMERIC).atomic("ALL", DataType.STRING).atomic("ANY", DataType.STRING)
                .atomic("NONE", DataType.STRING).atomic("NULL", DataType.STRING).atomic("TEXT", DataType.STRING);
        // Because MISSING is never fed, the null test on it holds, while the one on A fails and
        // its NOT holds, so NULL is true.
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
        // These truth strings are lower case, unlike the "True" and "False" that the date-validity
        // and segmentation expressions produce in later tests.
        assertEquals("true", out.getValue("ALL"));
        assertEquals("true", out.getValue("ANY"));
        assertEquals("false", out.getValue("NONE"));
        assertEquals("true", out.getValue("NULL"));
        // "alpha" sorts before "beta", so the text comparison holds.
        assertEquals("true", out.getValue("TEXT"));
    }

    /**
     * Checks slicing, trimming, length and conversions to text, number, date and array with S =
     * "abcde" and N = 12.
     */
    @Test
    public void stringsAndConversions() throws Exception {
        ScriptStrategy s = new ScriptStrategy().atomic("S", DataType.STRING).atomic("N", DataType.NUMERIC)
                .atomic("CONCAT", DataType.STRING).atomic("SUB", DataType.STRING).atomic("TAIL", DataType.STRING)
                .atomic("TRIM", DataType.STRING).atomic("LEN", DataType.NUMERIC).atomic("TOSTR", DataType.STRING)
                .atomic("TONUM", DataType.NUMERIC).atomic("TODATE", DataType.DATE).atomic("YMD", DataType.DATE)
                .array("ARR", 3, DataType.STRING);
        // Substring positions start at 1: (3, 2) takes "cd", and (4, 99) runs past the end yet
        // returns just "de".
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
        // N = 12 becomes "12", with no decimal part, before "!" is appended.
        assertEquals("12!", out.getValue("TOSTR"));
        // The text "41.5" becomes a number, and the folded-in 1 brings it to 42.5.
        assertEquals(42.5, num(out, "TONUM"), 0.0);
        assertEquals(java.time.LocalDate.of(2023, 3, 15), toLocal(out.getValue("TODATE")));
        // 29 February is accepted because 2024 is a leap year.
        assertEquals(java.time.LocalDate.of(2024, 2, 29), toLocal(out.getValue("YMD")));
        // The to-array result puts "first" at ARR[1] and moves the old b and c down one place, so
        // d no longer fits in the three slots.
        assertEquals("first", out.getValue("ARR[1]"));
        assertEquals("b", out.getValue("ARR[2]"));
        assertEquals("c", out.getValue("ARR[3]"));
    }

    /**
     * Converts a java.util.Date output to a LocalDate through java.sql.Date, which reads it in the
     * default time zone, the same zone date() uses to build inputs.
     */
    static java.time.LocalDate toLocal(Object date) {
        return new java.sql.Date(((java.util.Date) date).getTime()).toLocalDate();
    }

    /**
     * Parses yyyy-mm-dd into a java.sql.Date at local midnight; it is a java.util.Date subclass,
     * which the date slots accept.
     */
    static java.util.Date date(String iso) {
        return java.sql.Date.valueOf(iso);
    }

    /**
     * Keys the arguments by their position, starting at 0, and hands the map to setParameters; it
     * returns the same expression so the call can sit directly inside assign.
     */
    static CustomerMgmtRuntimeExpression withParameters(CustomerMgmtRuntimeExpression e, Object... parameters) {
        java.util.Map<Integer, Object> map = new java.util.HashMap<>();
        for (int i = 0; i < parameters.length; i++) {
            map.put(i, parameters[i]);
        }
        e.setParameters(map);
        return e;
    }

    /**
     * Checks period arithmetic, formatted date differences, day and month counts, weekdays and the
     * system-clock functions with D1 = 15 March 2023 and D2 = 10 January 2021.
     */
    @Test
    public void dates() throws Exception {
        ScriptStrategy s = new ScriptStrategy().atomic("D1", DataType.DATE).atomic("D2", DataType.DATE)
                .atomic("PADD", DataType.DATE).atomic("PDIFF", DataType.NUMERIC).atomic("DIFF", DataType.NUMERIC)
                .atomic("SINCE", DataType.NUMERIC).atomic("DAYS", DataType.NUMERIC).atomic("MONTHS", DataType.NUMERIC)
                .atomic("DOW", DataType.NUMERIC).atomic("PLUS", DataType.DATE).atomic("VALID", DataType.STRING)
                .atomic("INVALID", DataType.STRING).atomic("TODAY", DataType.DATE).atomic("TIME", DataType.STRING)
                .atomic("STAMP", DataType.STRING).atomic("YEAR", DataType.STRING);
        // A profile built with no settings is passed to both the period addition and the period
        // difference.
        com.zalmeto.eda.common.api.datecalculationengine.profile.CalculationEngineDateProfile profile =
                com.zalmeto.eda.common.api.datecalculationengine.profile.CalculationEngineDateProfile.builder().build();
        // The DIFF call gives D1 as CCYYMMDD text and D2 as DDMMCCYY text, so both input formats
        // are exercised; from D2 to D1 is 2 years, 2 months and 5 days.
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
        // 2 years, 02 months and 05 days read as the digits 020205, which is 20205.
        assertEquals(20205.0, num(out, "DIFF"), 0.0);
        // December 2019 to March 2023 is 3 years and 3 months, or 39 months.
        assertEquals(39.0, num(out, "SINCE"), 0.0);
        // Reaching 10 January 2023 takes 730 days, since neither 2021 nor 2022 is a leap year;
        // adding 21 days of January, 28 of February and 15 of March gives 794.
        assertEquals(794.0, num(out, "DAYS"), 0.0);
        // January 2021 to March 2023 counts 26 months.
        assertEquals(26.0, num(out, "MONTHS"), 0.0);
        // a Wednesday, weeks starting on Monday
        assertEquals(3.0, num(out, "DOW"), 0.0);
        // 15 March plus 17 days runs past the 31st and lands on 1 April.
        assertEquals(java.time.LocalDate.of(2023, 4, 1), toLocal(out.getValue("PLUS")));
        assertEquals("True", out.getValue("VALID"));
        assertEquals("False", out.getValue("INVALID"));
        // The argument 1 moves the system date one day ahead, so the expected value is tomorrow.
        assertEquals(java.time.LocalDate.now().plusDays(1), toLocal(out.getValue("TODAY")));
        // Only the HH:mm shape is checked, because the clock value is not fixed.
        assertEquals(true, ((String) out.getValue("TIME")).matches("\\d\\d:\\d\\d"));
        assertEquals(String.valueOf(java.time.LocalDate.now().getYear()), out.getValue("YEAR"));
        assertEquals(true, out.getValue("STAMP") != null);
    }

    /**
     * Checks that date differences borrow the length of the month or year actually crossed.
     */
    @Test
    public void dateDifferencesBorrowFromTheRightMonthAndYear() throws Exception {
        ScriptStrategy s = numeric("YMD", "YD");
        // No inputs are given, because every operand is a constant.
        IData out = s.run(new RuntimeDoExpression(new IRuntimeExpression[] {
            // 31 January to 30 March 2023 borrows February's 28 days: 1 month 27 days
            assign(s, "YMD", withParameters(new RuntimeDateDiffExpression(), k("20230330"), k("CCYYMMDD"),
                    k("31012023"), k("DDMMCCYY"), k("7"), k(-1))),
            // 26 October 2020 to 10 January 2021 borrows the 366 days of 2020: 0 years 76 days
            assign(s, "YD", withParameters(new RuntimeDateDiffExpression(), k("20210110"), k("CCYYMMDD"),
                    k("26102020"), k("DDMMCCYY"), k("5"), k(-1))),
        }), in());

        assertEquals(0, s.rc);
        // 0 years, 01 month and 27 days read as 127 once the leading zeros fall away.
        assertEquals(127.0, num(out, "YMD"), 0.0);
        assertEquals(76.0, num(out, "YD"), 0.0);
    }

    /**
     * Expands the values into pairs named NAME[1], NAME[2] and so on, the 1-based form the
     * strategy inputs use; with no values it returns an empty array.
     */
    static Object[] elements(String name, Object... values) {
        Object[] pairs = new Object[values.length * 2];
        for (int i = 0; i < values.length; i++) {
            pairs[2 * i] = name + "[" + (i + 1) + "]";
            pairs[2 * i + 1] = values[i];
        }
        return pairs;
    }

    /**
     * Flattens several pair arrays into one, keeping their order, so atomic and array inputs can
     * be passed together.
     */
    static Object[] concat(Object[]... parts) {
        java.util.List<Object> all = new java.util.ArrayList<>();
        for (Object[] p : parts) {
            all.addAll(java.util.Arrays.asList(p));
        }
        return all.toArray();
    }

    /**
     * Runs the statistics, find, mode, sort and merge expressions over X = 2, 4, 4, 4, 5, 5, 7, 9
     * and Y = 1, 9, 3.
     */
    @Test
    public void arraysAndStatistics() throws Exception {
        ScriptStrategy s = numeric("MAX", "MIN", "SUM", "MEAN", "MEDIAN", "STD", "PSTD", "TT1", "TT2", "STDTT1",
                "STDTT2", "SIZE", "FOUND", "ABOVE", "MODES", "NMODES", "SORTED", "MERGED")
                .array("X", 8, DataType.NUMERIC).array("Y", 3, DataType.NUMERIC).array("SORT", 8, DataType.NUMERIC)
                .array("MODE", 2, DataType.NUMERIC).array("MERGE", 6, DataType.NUMERIC);
        // One constant count of 8 tells each statistic to use all eight entries.
        IRuntimeExpression eight = k(8);
        IData out = s.run(new RuntimeDoExpression(new IRuntimeExpression[] {
            assign(s, "MAX", new RuntimeMaxExpression(s.c("X"), eight)),
            assign(s, "MIN", new RuntimeMinExpression(s.c("X"), eight)),
            assign(s, "SUM", new RuntimeSumExpression(s.c("X"), eight)),
            assign(s, "MEAN", new RuntimeMeanExpression(s.c("X"), eight)),
            assign(s, "MEDIAN", new RuntimeMedianExpression(s.c("X"), eight)),
            assign(s, "STD", new RuntimeStdExpression(s.c("X"), eight)),
            assign(s, "PSTD", new RuntimePopulationStdExpression(s.c("X"), eight)),
            // without the largest and the smallest entry
            assign(s, "TT1", new RuntimeMeanTT1Expression(s.c("X"), eight, k(1), k(1))),
            assign(s, "STDTT1", new RuntimeStdTT1Expression(s.c("X"), eight, k(1), k(1))),
            // without entries more than one standard deviation from the mean
            assign(s, "TT2", new RuntimeMeanTT2Expression(s.c("X"), eight, k(1))),
            assign(s, "STDTT2", new RuntimeStdTT2Expression(s.c("X"), eight, k(1))),
            assign(s, "SIZE", new RuntimeSizeExpression(s.c("X"))),
            assign(s, "FOUND", new RuntimeFindExpression.RuntimeFindExpressionBuilder(s.c("X"), k(5)).build()),
            assign(s, "ABOVE", new RuntimeFindExpression.RuntimeFindExpressionBuilder(s.c("X"), k(6))
                    .conditionExpression(k(">")).build()),
            assign(s, "NMODES", new RuntimeModeExpression(s.c("X"), eight, s.c("MODES"), s.c("MODE"))),
            assign(s, "SORTED", new RuntimeSortExpression(s.c("X"), k("DR"), s.c("SORT"))),
            assign(s, "MERGED", new RuntimeMergeExpression(new com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic[] {
                    s.c("Y"), s.c("X")}, k("AR"), s.c("MERGE"))),
        }), in(concat(elements("X", 2.0, 4.0, 4.0, 4.0, 5.0, 5.0, 7.0, 9.0), elements("Y", 1.0, 9.0, 3.0))));

        assertEquals(0, s.rc);
        assertEquals(9.0, num(out, "MAX"), 0.0);
        assertEquals(2.0, num(out, "MIN"), 0.0);
        assertEquals(40.0, num(out, "SUM"), 0.0);
        assertEquals(5.0, num(out, "MEAN"), 0.0);
        // With eight entries, the median is the mean of the 4th and 5th sorted values: (4 + 5) / 2
        // = 4.5.
        assertEquals(4.5, num(out, "MEDIAN"), 0.0);
        // The squared deviations from 5 sum to 9+1+1+1+0+0+4+16 = 32; the sample form divides by
        // 7, and the population form divides by 8, giving sqrt(4) = 2.
        assertEquals(Math.sqrt(32.0 / 7), num(out, "STD"), 1e-9);
        assertEquals(2.0, num(out, "PSTD"), 1e-9);
        // Dropping 2 and 9 leaves 4+4+4+5+5+7 = 29 over six entries, and the standard deviation of
        // that remainder divides by 5.
        assertEquals(29.0 / 6, num(out, "TT1"), 1e-9);
        assertEquals(Math.sqrt((3 * Math.pow(4 - 29.0 / 6, 2) + 2 * Math.pow(5 - 29.0 / 6, 2) + Math.pow(7 - 29.0 / 6, 2)) / 5),
                num(out, "STDTT1"), 1e-9);
        // mean 5, std 2.14: 2 and 9 fall out
        assertEquals(29.0 / 6, num(out, "TT2"), 1e-9);
        // Both trims drop the same two entries, so their deviations agree.
        assertEquals(num(out, "STDTT1"), num(out, "STDTT2"), 1e-9);
        assertEquals(8.0, num(out, "SIZE"), 0.0);
        // 5 first appears at X[5], and the first entry above 6 is 7 at X[7].
        assertEquals(5.0, num(out, "FOUND"), 0.0);
        assertEquals(7.0, num(out, "ABOVE"), 0.0);
        // the smallest mode comes back, the count goes to MODES
        assertEquals(4.0, num(out, "NMODES"), 0.0);
        assertEquals(1.0, num(out, "MODES"), 0.0);
        assertEquals(4.0, num(out, "MODE[1]"), 0.0);
        // descending without repeats: 9 7 5 4 2
        assertEquals(5.0, num(out, "SORTED"), 0.0);
        assertEquals(9.0, num(out, "SORT[1]"), 0.0);
        assertEquals(2.0, num(out, "SORT[5]"), 0.0);
        // ascending without repeats, the first six of 1 2 3 4 5 7 9
        assertEquals(7.0, num(out, "MERGED"), 0.0);
        assertEquals(1.0, num(out, "MERGE[1]"), 0.0);
        assertEquals(7.0, num(out, "MERGE[6]"), 0.0);
    }

    /**
     * Checks include and exclude tests, regexes, UUID, environment, random and normal-distribution
     * functions, code lookup, index tables and segmentation with S = "abcde", N = 2 and CODES R3,
     * X1, R1.
     */
    @Test
    public void patternsLookupsAndTables() throws Exception {
        ScriptStrategy s = new ScriptStrategy().atomic("S", DataType.STRING).atomic("N", DataType.NUMERIC)
                .array("CODES", 3, DataType.STRING).array("DESCS", 3, DataType.STRING)
                .atomic("INC", DataType.STRING).atomic("EXC", DataType.STRING).atomic("INCRX", DataType.STRING)
                .atomic("RX", DataType.STRING).atomic("KRX", DataType.STRING).atomic("UUID", DataType.STRING)
                .atomic("ENV", DataType.STRING).atomic("NOENV", DataType.STRING).atomic("RAND", DataType.NUMERIC)
                .atomic("CND", DataType.NUMERIC).atomic("INV", DataType.NUMERIC).atomic("RATE", DataType.NUMERIC)
                .atomic("BAND", DataType.STRING).atomic("SEG", DataType.STRING).atomic("RATE2", DataType.NUMERIC);
        // Descriptions keyed by reason code; X1 has no entry.
        java.util.Map<String, ISMValue> reasons = new java.util.HashMap<>();
        reasons.put("R1", SMValueFactory.makeString("Income too low"));
        reasons.put("R3", SMValueFactory.makeString("Address unknown"));
        // Maps the value of N to a row index, so 1 selects row 0 and 2 selects row 1.
        java.util.Map<ISMValue, Integer> rows = new java.util.HashMap<>();
        rows.put(SMValueFactory.makeNumber(1), 0);
        rows.put(SMValueFactory.makeNumber(2), 1);
        // Each inner array of the value grid is one output column, RATE then BAND, indexed by row;
        // the last array holds one value per column.
        com.zalmeto.eda.component.indextables.runtime.RuntimeIndexTable table =
                new com.zalmeto.eda.component.indextables.runtime.RuntimeIndexTable("Rates", "Rates-id",
                        s.<com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic>c("N"), rows,
                        new com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic[] {s.c("RATE"), s.c("BAND")},
                        new ISMValue[][] {{SMValueFactory.makeNumber("1.5"), SMValueFactory.makeNumber("2.5")},
                            {SMValueFactory.makeString("low"), SMValueFactory.makeString("high")}},
                        new ISMValue[] {SMValueFactory.makeNumber(0), SMValueFactory.makeString("none")});
        // the same table, its input read through a variable expression
        com.zalmeto.eda.component.indextables.runtime.RuntimeIndexTable byExpression =
                new com.zalmeto.eda.component.indextables.runtime.RuntimeIndexTable("Rates2", "Rates2-id",
                        new RuntimeVariableExpressionValueLookup(s.v("N")), rows,
                        new com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic[] {s.c("RATE2")},
                        new ISMValue[][] {{SMValueFactory.makeNumber("1.5"), SMValueFactory.makeNumber("2.5")}},
                        new ISMValue[] {SMValueFactory.makeNumber(0)},
                        new com.zalmeto.eda.component.decisionagent.runtime.DefaultTransactionStateLookup());
        // EXC passes false to ask for exclusion, so R9, which is absent from CODES, gives true.
        IData out = s.run(new RuntimeDoExpression(new IRuntimeExpression[] {
            assign(s, "INC", new RuntimeIncludesExcludesExpression(s.c("CODES"), k("R3"), true)),
            assign(s, "EXC", new RuntimeIncludesExcludesExpression(s.c("CODES"), k("R9"), false)),
            assign(s, "INCRX", new RuntimeIncludesExcludesRegexExpression(s.c("CODES"), k("R[0-9]"),
                    java.util.regex.Pattern.compile("X.*"), true)),
            assign(s, "RX", new RuntimeVariableRegexExpression(s.v("S"), k("ab.*e "))),
            assign(s, "KRX", new RuntimeConstantRegexExpression(s.v("S"), java.util.regex.Pattern.compile("[a-e]{5}"))),
            assign(s, "UUID", new RuntimeUUIDExpression()),
            assign(s, "ENV", new RuntimeGetEnvironmentVariableExpression(k("REGION"))),
            assign(s, "NOENV", new RuntimeConcatStringExpression(new RuntimeGetEnvironmentVariableExpression(k("NONE")), k("-"))),
            assign(s, "RAND", new RuntimeRandomExpression(k(10))),
            assign(s, "CND", new RuntimeCumulativeNormalExpression(k(0))),
            assign(s, "INV", new RuntimeInverseNormalExpression(kd("0.975"))),
            new RuntimeLookupCodeExpression(s.c("CODES"), s.c("DESCS"), reasons),
            new RuntimeIndexTableFunctionExpression(table),
            new RuntimeIndexTableFunctionExpression(byExpression),
            assign(s, "SEG", new RuntimeSegmentationExpression(new com.zalmeto.eda.component.booleanexpression.runtime.RuntimeSubpop(
                    "Large", new RuntimeGreaterThanExpression(s.v("N"), k(1))))),
        }), in(concat(new Object[] {"S", "abcde", "N", 2.0}, elements("CODES", "R3", "X1", "R1"))));

        assertEquals(0, s.rc);
        assertEquals("true", out.getValue("INC"));
        assertEquals("true", out.getValue("EXC"));
        assertEquals("true", out.getValue("INCRX"));
        assertEquals("true", out.getValue("RX"));
        assertEquals("true", out.getValue("KRX"));
        // The UUID is expected as 32 lower-case hex digits with no hyphens.
        assertEquals(true, ((String) out.getValue("UUID")).matches("[0-9a-f]{32}"));
        assertEquals("north", out.getValue("ENV"));
        // The unset variable yields empty text, so only the appended "-" remains.
        assertEquals("-", out.getValue("NOENV"));
        double rand = num(out, "RAND");
        // RAND must be a whole number from 0 up to, but not including, 10.
        assertEquals(true, rand >= 0 && rand < 10 && rand == Math.floor(rand));
        // The standard normal cumulative value at 0 is 0.5, and its inverse at 0.975 is about
        // 1.959964.
        assertEquals(0.5, num(out, "CND"), 1e-6);
        assertEquals(1.959964, num(out, "INV"), 1e-5);
        // Codes resolve in place: R3 and R1 get their texts, and X1 gets empty text.
        assertEquals("Address unknown", out.getValue("DESCS[1]"));
        assertEquals("", out.getValue("DESCS[2]"));
        assertEquals("Income too low", out.getValue("DESCS[3]"));
        // N = 2 selects row 1 in both tables, so RATE and RATE2 get 2.5 and BAND gets "high".
        assertEquals(2.5, num(out, "RATE"), 0.0);
        assertEquals("high", out.getValue("BAND"));
        assertEquals(2.5, num(out, "RATE2"), 0.0);
        assertEquals("True", out.getValue("SEG"));
    }

    /**
     * Checks copying between input and working-storage arrays, element lookup, dynamic sizing, and
     * arrays built from constants or expressions, with X = 4, 5, 6.
     */
    @Test
    public void arrayVariablesAndWorkingStorage() throws Exception {
        ScriptStrategy s = numeric("SECOND", "COPIED", "VALUES", "CONST", "WIDEST", "SIZED", "GROWN")
                .array("X", 3, DataType.NUMERIC).wsArray("W", 3, DataType.NUMERIC).wsArray("V", 3, DataType.NUMERIC)
                .wsArray("DYN", -1, DataType.NUMERIC);
        // X is copied into W first, so SECOND reads W[2] = 5 and the sum over W is 4 + 5 + 6 = 15.
        IData out = s.run(new RuntimeDoExpression(new IRuntimeExpression[] {
            new RuntimeArrayAssignExpression(s.c("X"), s.c("W")),
            assign(s, "SECOND", new RuntimeVariableExpression(new ArrayLookupRuntimeCharacteristic(s.c("W"), k(2), null))),
            assign(s, "COPIED", new RuntimeSumExpression(s.c("W"), k(3))),
            new RuntimeArrayValueAssignExpression(new RuntimeVariableArrayExpression(s.c("X")), s.c("V")),
            assign(s, "VALUES", new RuntimeSumExpression(s.c("V"), k(3))),
            // a dynamic array takes the size it is given, or grows by one
            new RuntimeSetSizeExpression(s.c("DYN"), k(4)),
            assign(s, "SIZED", new RuntimeSizeExpression(s.c("DYN"))),
            new RuntimeSetSizeExpression(s.c("DYN")),
            assign(s, "GROWN", new RuntimeSizeExpression(s.c("DYN"))),
            assign(s, "CONST", new RuntimeSumExpression(new RuntimeConstantArray(new ISMValue[] {
                SMValueFactory.makeNumber(1), SMValueFactory.makeNumber(2), SMValueFactory.makeNumber(3)}, null), k(3))),
            assign(s, "WIDEST", new RuntimeMaxExpression(new ExpressionRuntimeArrayCharacteristic(
                    new RuntimeVariableArrayExpression(s.c("X"))), k(3))),
        }), in(elements("X", 4.0, 5.0, 6.0)));

        assertEquals(0, s.rc);
        assertEquals(5.0, num(out, "SECOND"), 0.0);
        assertEquals(15.0, num(out, "COPIED"), 0.0);
        assertEquals(15.0, num(out, "VALUES"), 0.0);
        // Setting the size to 4 gives 4, and the following call without a size adds one, giving 5.
        assertEquals(4.0, num(out, "SIZED"), 0.0);
        assertEquals(5.0, num(out, "GROWN"), 0.0);
        // The constant array 1, 2, 3 sums to 6, and the largest entry of X read through an
        // expression is 6.
        assertEquals(6.0, num(out, "CONST"), 0.0);
        assertEquals(6.0, num(out, "WIDEST"), 0.0);
    }

    /**
     * Checks that merged decision rows come out in category-priority order with duplicates
     * removed.
     */
    @Test
    public void mergeTablesOrdersDecisionsByCategoryPriority() throws Exception {
        ScriptStrategy s = numeric("HITS").array("FIRST", 2, DataType.STRING).array("SECOND", 2, DataType.STRING)
                .array("MERGED", 3, DataType.STRING);
        // DECLINE has priority 1 and REFER has 2, and the expected order puts the decline ahead of
        // the refer.
        java.util.Map<String, com.zalmeto.eda.component.policyrules.runtime.RuntimeDecisionCategory> categories =
                new java.util.HashMap<>();
        categories.put("DECLINE", new com.zalmeto.eda.component.policyrules.runtime.RuntimeDecisionCategory("DECLINE", "Declined", 1));
        categories.put("REFER", new com.zalmeto.eda.component.policyrules.runtime.RuntimeDecisionCategory("REFER", "Referred", 2));
        // rows of name (20), text (20) and reason code (10)
        String refer = String.format("%-20s%-20s%-10s", "REFER", "Referred", "RC02");
        // Each row is 50 characters, padded so that every field sits at a fixed offset.
        String decline = String.format("%-20s%-20s%-10s", "DECLINE", "Declined", "RC01");
        // FIRST holds one refer row and SECOND holds the same decline row twice; FIRST[2] gets no
        // input.
        IData out = s.run(assign(s, "HITS", new RuntimeMergeTablesExpression(s.c("FIRST"), s.c("SECOND"), categories,
                s.c("MERGED"))), in(concat(elements("FIRST", refer), elements("SECOND", decline, decline))));

        assertEquals(0, s.rc);
        // the repeated decline is dropped, the decline comes first
        assertEquals(2.0, num(out, "HITS"), 0.0);
        assertEquals(decline, out.getValue("MERGED[1]"));
        assertEquals(refer, out.getValue("MERGED[2]"));
        // Only two distinct rows exist, so the third slot stays empty.
        assertEquals("", out.getValue("MERGED[3]"));
    }
}
