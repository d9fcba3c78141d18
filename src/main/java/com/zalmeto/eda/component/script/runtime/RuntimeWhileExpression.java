/*
 * Runs a block of script expressions repeatedly while a boolean condition holds, capped by a limit
 * computed from another expression. The public execute methods delegate to executeExpressions,
 * which checks the cap, runs the block through ExecHelper, then asks the monitor and condition
 * whether to go on. Reaching the cap either throws or logs a warning and stops, depending on a
 * config flag read once when the class loads. It returns null when it completes.
 */
package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.config.DecisionAgentConfig;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Class of {@code WhileExpression}'s.
 * <p>
 * Loops through until a given condition is met. A limit has to be specified to prevent infinite
 * looping.
 */
public final class RuntimeWhileExpression implements IConditionalExecRuntimeExpression {

    /**
     * serialVersionUID for use by serialisation.
     */
    static final long serialVersionUID = 4649958404056573722L;

    /** Block of expressions to be executed while the condition is satisfied. */
    private IRuntimeExpression expressionInternal;

    /** Conditional for execution. */
    private IRuntimeBooleanExpression conditionInternal;

    /** Loop limit expression. */
    private IRuntimeExpression limitInternal;

    /** Whether a script exception should be thrown when the loop limit is reached. */
    private static final boolean SCRIPT_EXCEPTION_ON_LOOP_LIMIT = DecisionAgentConfig.instance()
        .getBooleanProperty("script.exception.on.loop.limit", false);

    /**
     * Construct a new instance of this class using the details provided.
     * @param expression Block of expressions to be executed
     * @param condition Conditional for execution
     * @param limit Loop limit
     */
    public RuntimeWhileExpression(final IRuntimeExpression expression, final IRuntimeBooleanExpression condition, final IRuntimeExpression limit) {
        if (expression == null) {
            throw new IllegalArgumentException("expression may not be null");
        }
        if (condition == null) {
            throw new IllegalArgumentException("condition may not be null");
        }
        if (limit == null) {
            throw new IllegalArgumentException("limit may not be null");
        }
        expressionInternal = expression;
        conditionInternal = condition;
        limitInternal = limit;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ISMValue execute(final ITransactionState lookup) throws RuntimeScriptException {
        return execute(lookup, null);
    }

    private void writeObject(final ObjectOutputStream outs) throws IOException {
        // The leading int comes before the three fields and readObject discards it, so both
        // methods must keep the same field order.
        outs.writeInt(0);
        outs.writeObject(expressionInternal);
        outs.writeObject(conditionInternal);
        outs.writeObject(limitInternal);
    }

    private void readObject(final ObjectInputStream ins) throws IOException, ClassNotFoundException {
        ins.readInt();
        expressionInternal = (IRuntimeExpression) ins.readObject();
        conditionInternal = (IRuntimeBooleanExpression) ins.readObject();
        limitInternal = (IRuntimeExpression) ins.readObject();
    }

    @Override
    public ISMValue execute(final ITransactionState lookup, final IExecutionMonitor monitor) throws RuntimeScriptException {
        try {
            // A break raised inside the block escapes the while loop entirely and is only logged,
            // so the whole loop ends quietly.
            executeExpressions(lookup, monitor);
        } catch (RuntimeScriptBreakException scriptExcep) {
            AExceptionManager.instance().logWarning(scriptExcep);
        } catch (ValueException scriptExcep) {
            // Value failures are logged, then reported as SS0001 carrying the limit expression's
            // text.
            AExceptionManager.instance().logError(scriptExcep);
            throw ScriptExceptionHelper.formatException(
                "SS0001",
                new String[] {limitInternal.toString()});
        }
        return null;
    }

    private void executeExpressions(final ITransactionState lookup, final IExecutionMonitor monitor) throws ValueException, RuntimeScriptException {
        // The limit is evaluated once, before the first pass, and cast from long to int, so later
        // changes to its inputs do not affect this run.
        int limit = (int) limitInternal.execute(lookup).getValueAsLong();
        int loopCount = 0;
        // The first condition check ignores the monitor; if it is false the block never runs and
        // no limit check happens.
        boolean hasExpression = conditionInternal.execute(lookup);
        while (hasExpression) {
            try {
                // The cap is tested only while the condition is still true. With limit 3, passes
                // with loopCount 0, 1 and 2 run the block; if the condition still holds
                // afterwards, loopCount 3 triggers SS0054. With limit 0 or less, the cap fires
                // before the block ever runs.
                if (loopCount >= limit) {
                    final RuntimeScriptException exception = ScriptExceptionHelper.formatException(
                        "SS0054",
                        new String[] {"WHILE DO", String.valueOf(limit)});
                    if (SCRIPT_EXCEPTION_ON_LOOP_LIMIT) {
                        throw exception;
                    } else {
                        AExceptionManager.instance().logWarning(exception);
                        break;
                    }
                }

                // Counting before the block runs means a pass ended early by a continue still
                // counts toward the limit.
                loopCount++;
                ExecHelper.execute(expressionInternal, lookup, monitor);
            } catch (RuntimeScriptContinueException scriptExcep) {
                AExceptionManager.instance().logWarning(scriptExcep);
            }

            hasExpression = hasExpressionToExecute(lookup, monitor);
        }
    }

    private boolean hasExpressionToExecute(final ITransactionState lookup, final IExecutionMonitor monitor) throws RuntimeScriptException {
        // A null monitor never stops the loop; otherwise the monitor is asked first and the
        // condition is not evaluated once it says stop.
        return ((monitor == null) || monitor.continueExecution()) && conditionInternal.execute(lookup);
    }
}
