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
 * Class that represents repeat statement in the runtime environment. Repeat statement repeatedly executes an
 * expression until the boolean condition is satisfied. The expression is always executed at least once.
 */
public final class RuntimeRepeatExpression implements IConditionalExecRuntimeExpression {

    /**
     * Constructs an instance of the repeat statement.
     * 
     * @param expression
     *            expression that is marked to be executed in repeat statement
     * 
     * @param condition
     *            condition that is used to continue or stop execution of the <code>expression</code>
     * @param limit
     *            The maximum number of times 'repeat until' can loop
     * 
     * @throws IllegalArgumentException
     *             if input parameters are null
     */
    public RuntimeRepeatExpression(final IRuntimeExpression expression,
            final IRuntimeBooleanExpression condition,
            final IRuntimeExpression limit) {

        // All three parts are required; execute evaluates each of them without null checks.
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
    public ISMValue execute(final ITransactionState state) throws RuntimeScriptException {
        // Runs with no monitor, so only the condition or the loop limit ends the loop.
        return execute(state, (IExecutionMonitor) null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ISMValue execute(final ITransactionState state, final IExecutionMonitor monitor)
            throws RuntimeScriptException {
        try {
            // The limit is evaluated once, before the first pass. Changes the body makes to it do
            // not affect this run. It is narrowed to int.
            final int limit = (int) limitInternal.execute(state).getValueAsLong();
            int loopCount = 0;
            boolean bRet;
            boolean continueExec = true;
            // The body always runs at least once, even when the condition is already true.
            do {
                try {
                    // Execute the given expression
                    ExecHelper.execute(expressionInternal, state, monitor);
                } catch (final RuntimeScriptContinueException e) {
                    e.printStackTrace(System.err);
                }

                // The monitor is consulted after every run of the body. Without a monitor,
                // continueExec stays true.
                if (monitor != null) {
                    continueExec = monitor.continueExecution();
                }

                // Now execute the conditional expression
                // do not execute this if a monitor attempted to end the execution
                bRet = (continueExec == true) ? conditionInternal.execute(state) : true;

                // The count is checked after the condition: only a loop that would run past the
                // limit reaches the limit branch. A limit of 1 or less allows one run.
                loopCount++;
                // Avoid an infinite loop
                if (!bRet && loopCount >= limit) {
                    RuntimeScriptException exception = ScriptExceptionHelper.formatException("SS0054", new String[] {
                            "REPEAT UNTIL",
                            String.valueOf(limit) });
                    // The flag is read from configuration once, at class load. It defaults to
                    // false: log a warning and return null instead of throwing.
                    if (SCRIPT_EXCEPTION_ON_LOOP_LIMIT) {
                        throw exception;
                    } else {
                        AExceptionManager.instance().logWarning(exception);
                        return null;
                    }
                }
            } while (bRet == false);

        } catch (final RuntimeScriptBreakException e) {
            e.printStackTrace(System.err);
        } catch (final ValueException e) {
            // log the exception and the throw our own exception.
            AExceptionManager.instance().logError(e);
            // Any ValueException raised in the loop is reported against the limit expression.
            throw ScriptExceptionHelper.formatException("SS0001", new String[] { limitInternal.toString() });
        }

        // The statement never yields a value; callers always get null.
        return null;
    }

    /**
     * Serializes this.
     * 
     * @param outs
     *            output stream
     * 
     * @throws IOException
     *             if IO error occurs
     */
    private void writeObject(final ObjectOutputStream outs) throws IOException {
        // Version int first, then body, condition and limit in the order readObject reads them.
        outs.writeInt(0);
        outs.writeObject(expressionInternal);
        outs.writeObject(conditionInternal);
        outs.writeObject(limitInternal);
    }

    /**
     * Deserializes the object.
     * 
     * @param ins
     *            input stream
     * 
     * @throws IOException
     *             if IO error occurs
     * 
     * @throws ClassNotFoundException
     *             if class could not be found
     */
    private void readObject(final ObjectInputStream ins) throws IOException, ClassNotFoundException {
        // Get the version number
        ins.readInt();
        expressionInternal = (IRuntimeExpression) ins.readObject();
        conditionInternal = (IRuntimeBooleanExpression) ins.readObject();
        limitInternal = (IRuntimeExpression) ins.readObject();
    }

    /**
     * UID used for serialization.
     */
    static final long serialVersionUID = 3294964838525120065L;

    /**
     * Runtime expression that is marked to be executed as part of the repeat statement.
     */
    private IRuntimeExpression expressionInternal;

    /**
     * Condition that is used to continue or stop execution of the <code> expressionInternal </code>
     */
    private IRuntimeBooleanExpression conditionInternal;

    /**
     * The limit of loops allowed
     */
    private IRuntimeExpression limitInternal;

    // Script exception on loop limit
    private static final boolean SCRIPT_EXCEPTION_ON_LOOP_LIMIT =
            DecisionAgentConfig.instance().getBooleanProperty("script.exception.on.loop.limit", false);
}
