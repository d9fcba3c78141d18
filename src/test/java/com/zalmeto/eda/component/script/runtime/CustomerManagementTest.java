/*
 * Runs the customer-management history functions inside a ScriptStrategy and checks the values
 * they assign. Each test declares slots, builds assignments with the helpers of
 * DerivedDataExpressionsTest, runs them against named inputs and reads the outputs back. BALANCE
 * is the current month's figure and HIST[1] to HIST[5] are the months before it, nearest first, so
 * a window of n months covers BALANCE plus HIST[1] to HIST[n-1]. OPENED limits how many of those
 * months take part, as the second test shows.
 */
package com.zalmeto.eda.component.script.runtime;

import static com.zalmeto.eda.component.script.runtime.DerivedDataExpressionsTest.assign;
import static com.zalmeto.eda.component.script.runtime.DerivedDataExpressionsTest.concat;
import static com.zalmeto.eda.component.script.runtime.DerivedDataExpressionsTest.date;
import static com.zalmeto.eda.component.script.runtime.DerivedDataExpressionsTest.elements;
import static com.zalmeto.eda.component.script.runtime.DerivedDataExpressionsTest.k;
import static com.zalmeto.eda.component.script.runtime.DerivedDataExpressionsTest.num;
import static com.zalmeto.eda.component.script.runtime.DerivedDataExpressionsTest.toLocal;
import static com.zalmeto.eda.component.script.runtime.DerivedDataExpressionsTest.withParameters;
import static com.zalmeto.eda.component.script.runtime.ScriptStrategy.in;
import static org.junit.Assert.assertEquals;

import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.stratman.datasources.runtime.IData;

import org.junit.Test;

/**
 * Customer-management functions over a monthly history (most recent month first), in a
 * serialised strategy.
 */
public class CustomerManagementTest {

    /**
     * Most of the history functions take OPENED, BALANCE and HIST as their first three parameters
     * and then their own arguments; the find, process-date and copybook calls do not.
     */
    @Test
    public void functionsOverTheHistory() throws Exception {
        // HIST has five numeric slots for the five history values; PROCESS and PDATE are dates so
        // the process date can be read back as a date.
        ScriptStrategy s = DerivedDataExpressionsTest.numeric("OPENED", "BALANCE", "SUM", "AVG", "MAX", "MIN", "COUNT",
                "EXPECTED", "SINCE", "NEVER", "FOUND", "COPYBOOK")
                .array("HIST", 5, DataType.NUMERIC).atomic("PROCESS", DataType.DATE).atomic("PDATE", DataType.DATE);
        // One constant window of three months is shared by the sum, average, maximum, minimum and
        // count calls.
        IRuntimeExpression three = k(3);
        // The steps run in order as one do-expression, each writing its named slot; the input puts
        // BALANCE 50 ahead of HIST 40, 100, 30, 20, 10.
        IData out = s.run(new RuntimeDoExpression(new IRuntimeExpression[] {
            // this month and the two before: 50, 40, 100
            assign(s, "SUM", withParameters(new RuntimeSumLastNExpression(), s.c("OPENED"), s.v("BALANCE"), s.c("HIST"), three)),
            assign(s, "AVG", withParameters(new RuntimeAvgLastNExpression(), s.c("OPENED"), s.v("BALANCE"), s.c("HIST"), three)),
            assign(s, "MAX", withParameters(new RuntimeMaxLastNExpression(), s.c("OPENED"), s.v("BALANCE"), s.c("HIST"), three)),
            assign(s, "MIN", withParameters(new RuntimeMinLastNExpression(), s.c("OPENED"), s.v("BALANCE"), s.c("HIST"), three)),
            assign(s, "COUNT", withParameters(new RuntimeCountLastNExpression(), s.c("OPENED"), s.v("BALANCE"), s.c("HIST"),
                    k(40), three)),
            // five months without the highest and the lowest: (50 + 40 + 30) / 3
            assign(s, "EXPECTED", withParameters(new RuntimeExpectedMonthlyValueExpression(), s.c("OPENED"), s.v("BALANCE"),
                    s.c("HIST"), k(5))),
            // the condition is evaluated by the JavaScript engine
            assign(s, "SINCE", withParameters(new RuntimeMonthsSinceLastExpression(), s.c("OPENED"), s.v("BALANCE"),
                    s.c("HIST"), k("> 90"), k(5))),
            assign(s, "NEVER", withParameters(new RuntimeMonthsSinceLastExpression(), s.c("OPENED"), s.v("BALANCE"),
                    s.c("HIST"), k("> 900"), k(5))),
            assign(s, "FOUND", new RuntimeCustomerMgmtFindExpression(new RuntimeCustomerMgmtFindExpression
                    .RuntimeFindExpressionBuilder(s.c("HIST"), k(25)).conditionExpression(k("<")))),
            assign(s, "PDATE", withParameters(new RuntimeProcessDateExpression(), s.c("PROCESS"))),
            assign(s, "COPYBOOK", withParameters(new RuntimeExternalCallCopybookExpression(), k("ANY"))),
        }), in(concat(new Object[] {"OPENED", 12.0, "BALANCE", 50.0, "PROCESS", date("2023-03-31")},
                elements("HIST", 40.0, 100.0, 30.0, 20.0, 10.0))));

        // s.rc must be 0 before the outputs are worth comparing.
        assertEquals(0, s.rc);
        assertEquals(190.0, num(out, "SUM"), 0.0);
        // 190 / 3 has no exact double, hence the tolerance.
        assertEquals(190.0 / 3, num(out, "AVG"), 1e-9);
        assertEquals(100.0, num(out, "MAX"), 0.0);
        assertEquals(40.0, num(out, "MIN"), 0.0);
        // Of the window 50, 40 and 100, the count against 40 is expected to find one month.
        assertEquals(1.0, num(out, "COUNT"), 0.0);
        assertEquals(40.0, num(out, "EXPECTED"), 0.0);
        // 100 is HIST[2], two months before the current one, so the last month above 90 was two
        // months ago.
        assertEquals(2.0, num(out, "SINCE"), 0.0);
        // No month exceeds 900, and the function returns 9999 for that case.
        assertEquals(9999.0, num(out, "NEVER"), 0.0);
        // Position 4 is HIST[4] = 20, the first history entry below 25.
        assertEquals(4.0, num(out, "FOUND"), 0.0);
        // PDATE receives the PROCESS input, 31 March 2023, unchanged.
        assertEquals(java.time.LocalDate.of(2023, 3, 31), toLocal(out.getValue("PDATE")));
        assertEquals(0.0, num(out, "COPYBOOK"), 0.0);
    }

    /**
     * With OPENED at 4, the five-month window shrinks to the months the account has been open.
     */
    @Test
    public void expectedMonthlyValueOverAWindowShorterThanThePeriods() throws Exception {
        ScriptStrategy s = DerivedDataExpressionsTest.numeric("OPENED", "BALANCE", "EXPECTED")
                .array("HIST", 5, DataType.NUMERIC);
        // Same history as above, but OPENED 4 lets only BALANCE and HIST[1] to HIST[3], that is
        // 50, 40, 100 and 30, into the window.
        IData out = s.run(assign(s, "EXPECTED", withParameters(new RuntimeExpectedMonthlyValueExpression(), s.c("OPENED"),
                s.v("BALANCE"), s.c("HIST"), k(5))),
                in(concat(new Object[] {"OPENED", 4.0, "BALANCE", 50.0}, elements("HIST", 40.0, 100.0, 30.0, 20.0, 10.0))));

        assertEquals(0, s.rc);
        // four months without the highest and the lowest: (50 + 40) / 2
        assertEquals(45.0, num(out, "EXPECTED"), 0.0);
    }
}
