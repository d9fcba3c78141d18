/*
 * Drives derived-data scripts through if, evaluate/when, while and repeat loops with pass limits,
 * break and continue, and adapters between truth values and values, then checks how script errors
 * surface. Scripts are built from the assign, k and num helpers shared with
 * DerivedDataExpressionsTest and run in a fresh ScriptStrategy, whose rc and control record show
 * the outcome. Script exceptions are seen through listeners on the AExceptionManager singleton.
 * run and the error test remove their listener in a finally block so that it cannot catch events
 * from later tests.
 */
package com.zalmeto.eda.component.script.runtime;

import static com.zalmeto.eda.component.script.runtime.DerivedDataExpressionsTest.assign;
import static com.zalmeto.eda.component.script.runtime.DerivedDataExpressionsTest.k;
import static com.zalmeto.eda.component.script.runtime.DerivedDataExpressionsTest.num;
import static com.zalmeto.eda.component.script.runtime.ScriptStrategy.in;
import static org.junit.Assert.assertEquals;

import com.zalmeto.eda.component.logicaldatamodel.runtime.StackAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.exceptions.ExceptionEvent;
import com.zalmeto.eda.framework.runtime.common.exceptions.IExceptionListener;
import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanException;
import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.stratman.datasources.runtime.IData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

/**
 * Control flow of a derived-data script, and script errors, in a serialised strategy.
 */
public class ControlFlowTest {

    private static IRuntimeExpression plus(ScriptStrategy s, String name, long n) {
        // The constant passed to the addition is added to the listed operand, so plus sets name to
        // name + n. The SUM steps use the same form with constant 0 to add two operands.
        return assign(s, name, new RuntimeAdditionExpression(new IRuntimeExpression[] {s.v(name)}, new boolean[] {false},
                SMValueFactory.makeNumber(n)));
    }

    private static IRuntimeExpression block(IRuntimeExpression... e) {
        return new RuntimeDoExpression(e);
    }

    @Test
    public void branchesAndLoops() throws Exception {
        ScriptStrategy s = new ScriptStrategy().atomic("A", DataType.NUMERIC).atomic("IF", DataType.STRING)
                .atomic("EV", DataType.STRING).atomic("OTHER", DataType.STRING).atomic("I", DataType.NUMERIC)
                .atomic("SUM", DataType.NUMERIC).atomic("J", DataType.NUMERIC).atomic("K", DataType.NUMERIC)
                .atomic("L", DataType.NUMERIC).atomic("ADAPTED", DataType.STRING).atomic("BACK", DataType.STRING);
        // the value under evaluation sits on top of the stack
        RuntimeVariableExpression evaluated = new RuntimeVariableExpression(
                new StackAtomicCharacteristic("EVALUATED", DataType.NUMERIC, -1, null));
        // With A = 10 the if takes big, and the evaluate of A matches its second when line. The
        // evaluate of 4 matches nothing and takes its otherwise branch. In the first while loop,
        // continue at I = 3 skips the add and break at I = 7 leaves before adding, so SUM is
        // 1+2+4+5+6 = 18. The endless J loop stops at its limit of 5. The K repeat adds 2 until K
        // >= 7, giving 8, and the L repeat never meets its false condition, so its limit of 4 ends
        // it.
        IData out = s.run(block(
            new RuntimeIfExpression(new RuntimeGreaterThanExpression(s.v("A"), k(5)), assign(s, "IF", k("big")),
                    assign(s, "IF", k("small"))),
            new RuntimeEvaluateExpression(s.v("A"), new IRuntimeBooleanExpression[] {
                new RuntimeWhenLineExpression(new RuntimeEqualToExpression(evaluated, k(3)), assign(s, "EV", k("three"))),
                new RuntimeWhenLineExpression(new RuntimeEqualToExpression(evaluated, k(10)), assign(s, "EV", k("ten")))},
                    assign(s, "EV", k("other"))),
            new RuntimeEvaluateExpression(k(4), new IRuntimeBooleanExpression[] {
                new RuntimeWhenLineExpression(new RuntimeEqualToExpression(evaluated, k(3)), assign(s, "OTHER", k("three")))},
                    assign(s, "OTHER", k("other"))),
            // adds 1, 2, skips 3, adds 4, 5, 6 and stops at 7
            assign(s, "I", k(0)), assign(s, "SUM", k(0)),
            new RuntimeWhileExpression(block(
                plus(s, "I", 1),
                new RuntimeIfExpression(new RuntimeEqualToExpression(s.v("I"), k(3)), new RuntimeContinueExpression(), null),
                new RuntimeIfExpression(new RuntimeGreaterThanExpression(s.v("I"), k(6)), new RuntimeBreakExpression(), null),
                assign(s, "SUM", new RuntimeAdditionExpression(new IRuntimeExpression[] {s.v("SUM"), s.v("I")},
                        new boolean[] {false, false}, SMValueFactory.makeNumber(0)))),
                new RuntimeLessThanExpression(s.v("I"), k(100)), k(50)),
            // the loop limit ends an endless loop (script.exception.on.loop.limit=false)
            assign(s, "J", k(0)),
            new RuntimeWhileExpression(plus(s, "J", 1), new RuntimeConstantBooleanExpression(true), k(5)),
            assign(s, "K", k(0)),
            new RuntimeRepeatExpression(plus(s, "K", 2), new RuntimeGreaterThanOrEqualToExpression(s.v("K"), k(7)), k(10)),
            // a truth value kept as a value, and turned back into a condition
            assign(s, "ADAPTED", RuntimeAdapterFactory.makeRuntimeAdapter(new RuntimeGreaterThanExpression(s.v("A"), k(5)))),
            new RuntimeIfExpression(RuntimeAdapterFactory.makeRuntimeAdapter(
                    RuntimeAdapterFactory.makeRuntimeAdapter(new RuntimeLessThanExpression(s.v("A"), k(5)))),
                    assign(s, "BACK", k("less")), assign(s, "BACK", k("not less"))),
            assign(s, "L", k(0)),
            new RuntimeRepeatExpression(plus(s, "L", 1), new RuntimeConstantBooleanExpression(false), k(4))
        ), in("A", 10.0));

        // rc is 0 even though two loops ended at their limits.
        assertEquals(0, s.rc);
        assertEquals("big", out.getValue("IF"));
        assertEquals("ten", out.getValue("EV"));
        assertEquals("other", out.getValue("OTHER"));
        assertEquals(7.0, num(out, "I"), 0.0);
        assertEquals(18.0, num(out, "SUM"), 0.0);
        assertEquals(5.0, num(out, "J"), 0.0);
        assertEquals(8.0, num(out, "K"), 0.0);
        assertEquals(4.0, num(out, "L"), 0.0);
        // The adapted truth value is stored as the string "true", and wrapping the adapter in a
        // second adapter yields a condition again; A < 5 is false for 10, so BACK is "not less".
        assertEquals("true", out.getValue("ADAPTED"));
        assertEquals("not less", out.getValue("BACK"));
    }

    @Test
    public void breakAndContinueInsideEvaluateActOnTheLoop() throws Exception {
        // continue and break inside a when line must act on the loop around the evaluate, not end
        // the evaluate alone.
        ScriptStrategy s = new ScriptStrategy().atomic("I", DataType.NUMERIC).atomic("SUM", DataType.NUMERIC)
                .atomic("K", DataType.NUMERIC);
        RuntimeVariableExpression evaluated = new RuntimeVariableExpression(
                new StackAtomicCharacteristic("EVALUATED", DataType.NUMERIC, -1, null));
        // adds 1, skips 2, adds 3, 4 and leaves at 5
        IData out = s.run(block(assign(s, "I", k(0)), assign(s, "SUM", k(0)), assign(s, "K", k(0)),
            new RuntimeWhileExpression(block(plus(s, "I", 1),
                new RuntimeEvaluateExpression(s.v("I"), new IRuntimeBooleanExpression[] {
                    new RuntimeWhenLineExpression(new RuntimeEqualToExpression(evaluated, k(2)), new RuntimeContinueExpression()),
                    new RuntimeWhenLineExpression(new RuntimeEqualToExpression(evaluated, k(5)), new RuntimeBreakExpression())},
                    k(0)),
                assign(s, "SUM", new RuntimeAdditionExpression(new IRuntimeExpression[] {s.v("SUM"), s.v("I")},
                        new boolean[] {false, false}, SMValueFactory.makeNumber(0)))),
                new RuntimeLessThanExpression(s.v("I"), k(10)), k(50)),
            new RuntimeRepeatExpression(block(plus(s, "K", 1),
                new RuntimeEvaluateExpression(s.v("K"), new IRuntimeBooleanExpression[] {
                    new RuntimeWhenLineExpression(new RuntimeEqualToExpression(evaluated, k(2)), new RuntimeBreakExpression())},
                    k(0))),
                new RuntimeConstantBooleanExpression(false), k(50))
        ), in());

        assertEquals(0, s.rc);
        assertEquals(5.0, num(out, "I"), 0.0);
        assertEquals(8.0, num(out, "SUM"), 0.0);
        assertEquals(2.0, num(out, "K"), 0.0);
    }

    /** Runs the script and adds the codes of the script exceptions it logs to codes. */
    private static IData run(ScriptStrategy s, IRuntimeExpression script, List<String> codes) throws Exception {
        // Only RuntimeScriptException events are recorded, so codes lists script error codes in
        // the order they are raised.
        IExceptionListener listener = e -> {
            if (e.getException() instanceof RuntimeScriptException) {
                codes.add(((RuntimeScriptException) e.getException()).getErrorCode());
            }
        };
        // The manager is a process-wide singleton, so a listener left on it would keep collecting
        // from every later run.
        AExceptionManager manager = (AExceptionManager) AExceptionManager.instance();
        manager.addIExceptionListener(listener);
        try {
            return s.run(script, in());
        } finally {
            manager.removeIExceptionListener(listener);
        }
    }

    @Test
    public void loopLimitCountsContinuedPasses() throws Exception {
        // Each pass continues straight after incrementing, so only the limit of 3 can stop the
        // loop, at J = 3. Passes that end in continue must still count toward the limit.
        ScriptStrategy s = new ScriptStrategy().atomic("J", DataType.NUMERIC);
        List<String> codes = new ArrayList<>();
        // every pass continues: the limit of 3 ends the loop
        IData out = run(s, block(assign(s, "J", k(0)), new RuntimeWhileExpression(block(plus(s, "J", 1),
                new RuntimeContinueExpression()), new RuntimeLessThanExpression(s.v("J"), k(100)), k(3))), codes);

        assertEquals(3.0, num(out, "J"), 0.0);
        // Filtering keeps only SS0054, which must be raised exactly once; codes other than SS0054
        // do not affect this check.
        assertEquals(Arrays.asList("SS0054"), codes.stream().filter("SS0054"::equals).collect(Collectors.toList()));
    }

    @Test
    public void loopsEndingByTheirConditionAtTheLimitReportNoLimit() throws Exception {
        ScriptStrategy s = new ScriptStrategy().atomic("J", DataType.NUMERIC).atomic("K", DataType.NUMERIC);
        List<String> codes = new ArrayList<>();
        // Both loops end by their own condition on the third pass, exactly at the limit of 3, and
        // no script error may be raised for either.
        IData out = run(s, block(assign(s, "J", k(0)), assign(s, "K", k(0)),
            new RuntimeWhileExpression(plus(s, "J", 1), new RuntimeLessThanExpression(s.v("J"), k(3)), k(3)),
            new RuntimeRepeatExpression(plus(s, "K", 1), new RuntimeGreaterThanOrEqualToExpression(s.v("K"), k(3)), k(3))),
            codes);

        assertEquals(3.0, num(out, "J"), 0.0);
        assertEquals(3.0, num(out, "K"), 0.0);
        assertEquals(Arrays.asList(), codes);
    }

    @Test
    public void scriptErrorStopsTheStrategyWithItsCodeAndText() throws Exception {
        ScriptStrategy s = new ScriptStrategy().atomic("A", DataType.NUMERIC).atomic("B", DataType.NUMERIC)
                .atomic("Q", DataType.NUMERIC).atomic("AFTER", DataType.NUMERIC);
        java.util.List<Throwable> raised = new java.util.ArrayList<>();
        IExceptionListener listener = e -> raised.add(e.getException());
        AExceptionManager manager = (AExceptionManager) AExceptionManager.instance();
        manager.addIExceptionListener(listener);
        try {
            // 1 divided by 0 stops the script, so AFTER is never assigned and stays null, and the
            // strategy returns 43. The control record shows the short form SS40, while the raised
            // exception carries SS0040 with its message filled in from APP.B.
            IData out = s.run(block(
                assign(s, "Q", new RuntimeDivisionExpression(new IRuntimeExpression[] {s.v("A"), s.v("B")},
                    SMValueFactory.makeNumber(1))),
                assign(s, "AFTER", k(1))), in("A", 1.0, "B", 0.0));

            assertEquals(43, s.rc);
            assertEquals(null, out.getValue("AFTER"));
            assertEquals("SS40", s.control.getValue("ERROR[1]"));
        } finally {
            manager.removeIExceptionListener(listener);
        }
        RuntimeScriptException error = (RuntimeScriptException) raised.stream()
                .filter(t -> t instanceof RuntimeScriptException).findFirst().get();
        assertEquals("SS0040", error.getErrorCode());
        assertEquals("Division by zero in APP.B", error.getEnglishMessage());
    }

    @Test
    public void errorTextAddedToAFormattedMessageIsKeptAsWritten() {
        // The format string fills the message for SS0040, and the cause's text follows after a
        // newline; its braces are kept as written and not taken as a placeholder.
        StratmanException error = new StratmanException("SS0040", new IllegalStateException("bad {total}"));
        error.setFormatStrings(new ArrayList<>(Arrays.asList("APP.B")));
        assertEquals("Division by zero in APP.B\nbad {total}", error.getEnglishMessage());
        // A third constructor argument is added after a colon, before the line holding the cause's
        // text.
        error = new StratmanException("SS0040", new IllegalStateException("can't read"), "B's value");
        error.setFormatStrings(new ArrayList<>(Arrays.asList("APP.B")));
        assertEquals("Division by zero in APP.B:B's value\ncan't read", error.getEnglishMessage());
    }

    @Test
    public void aListenerRemovingItselfLeavesTheOthersNotified() throws Exception {
        ScriptStrategy s = new ScriptStrategy().atomic("A", DataType.NUMERIC).atomic("B", DataType.NUMERIC)
                .atomic("Q", DataType.NUMERIC);
        AExceptionManager manager = (AExceptionManager) AExceptionManager.instance();
        // This listener removes itself from inside its first notification, while the manager is
        // still notifying. The listener that run adds afterwards must still receive the SS0040
        // event.
        manager.addIExceptionListener(new IExceptionListener() {
            @Override
            public void exceptionRaised(ExceptionEvent e) {
                manager.removeIExceptionListener(this);
            }
        });
        List<String> codes = new ArrayList<>();
        run(s, block(assign(s, "A", k(1)), assign(s, "B", k(0)), assign(s, "Q", new RuntimeDivisionExpression(
                new IRuntimeExpression[] {s.v("A"), s.v("B")}, SMValueFactory.makeNumber(1)))), codes);

        assertEquals(43, s.rc);
        assertEquals(Arrays.asList("SS0040"), codes);
    }
}
