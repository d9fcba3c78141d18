package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Class of {@code WhenLineExpression}'s.
 */
public final class RuntimeWhenLineExpression implements IConditionalExecRuntimeBooleanExpression {

    /**
     * serialVersionUID for use by serialisation.
     */
    static final long serialVersionUID = 8023626258974896025L;

    /** Conditional for execution. */
    private IRuntimeBooleanExpression conditionInternal;

    /** Block of expressions to be executed if the condition is met. */
    private IRuntimeExpression expressionInternal;

    /**
     * Construct a new instance of this class using the details provided.
     * @param condition Conditional for execution
     * @param expression Block of expressions to be executed
     */
    public RuntimeWhenLineExpression(final IRuntimeBooleanExpression condition, final IRuntimeExpression expression) {
        if (condition == null) {
            throw new IllegalArgumentException("condition may not be null");
        }
        if (expression == null) {
            throw new IllegalArgumentException("expression may not be null");
        }
        conditionInternal = condition;
        expressionInternal = expression;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean execute(final ITransactionState lookup) throws RuntimeScriptException {
        // Same as the monitored form with no monitor.
        return execute(lookup, null);
    }

    /**
     * Writes an int, then the condition, then the block; readObject reads them back in this order.
     */
    private void writeObject(final ObjectOutputStream outs) throws IOException {
        outs.writeInt(0);
        outs.writeObject(conditionInternal);
        outs.writeObject(expressionInternal);
    }

    private void readObject(final ObjectInputStream ins) throws IOException, ClassNotFoundException {
        // Reads the leading int written by writeObject and discards it.
        ins.readInt();
        conditionInternal = (IRuntimeBooleanExpression) ins.readObject();
        expressionInternal = (IRuntimeExpression) ins.readObject();
    }

    @Override
    public boolean execute(final ITransactionState lookup, final IExecutionMonitor monitor) throws RuntimeScriptException {
        // Returns true exactly when the condition held and the block ran, so callers can tell
        // whether this line fired. The block's own result is not returned.
        if (conditionInternal.execute(lookup)) {
            ExecHelper.execute(expressionInternal, lookup, monitor);
            return true;
        }
        return false;
    }
}
