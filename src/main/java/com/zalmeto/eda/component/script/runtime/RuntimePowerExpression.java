package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Runtime representation of the function pow.
 * <p>
 * Executes the expression and returns the result.
 * </p>
 */
public final class RuntimePowerExpression implements IRuntimeExpression {
    /**
     * Public constructor.
     * 
     * @param expression
     *            The expression to compute power for.
     * @param power
     *            The the power.
     */
    public RuntimePowerExpression(final IRuntimeExpression expression, final IRuntimeExpression power) {
        // Both operands are required so that execute can evaluate them without null checks.
        if (expression == null) {
            throw new IllegalArgumentException("expression may not be null");
        }
        if (power == null) {
            throw new IllegalArgumentException("power may not be null");
        }
        expressionInternal = expression;
        powerInternal = power;
    }

    /**
     * {@inheritDoc}
     * 
     * @throws <code>RuntimeScriptException</code> if exception occurs.
     */
    @Override
    public ISMValue execute(final ITransactionState lookup) throws RuntimeScriptException {
        try {
            final ISMValue value = expressionInternal.execute(lookup);
            final ISMValue power = powerInternal.execute(lookup);
            // Zero comes from the transaction's value factory so it can be compared with the
            // operands as an ISMValue.
            final ISMValue zero = lookup.getValueFactory().getZero();
            // A negative base with a fractional power has no real result, e.g. pow(-8, 0.5), so it
            // is rejected before pow is called.
            if (value.lessThan(zero) && power.getNumberofDigitsAfterDecimalPlace() > 0) {
                throw ScriptExceptionHelper.formatException("SS0042", new String[] { expressionInternal.toString() });
            } else if (value.equals(zero) && power.lessThan(zero)) {
                throw ScriptExceptionHelper.formatException("SS0042", new String[] { expressionInternal.toString() });
            }
            return value.pow(power);
        } catch (final ValueException e) {
            AExceptionManager.instance().logError(e);
            // A ValueException from either operand, a comparison or pow is reported against the
            // base expression only.
            throw ScriptExceptionHelper.formatException("SS0001", new String[] { expressionInternal.toString() });
        }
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
        // Version int first, then the fields in the order readObject expects them.
        outs.writeInt(0);
        outs.writeObject(expressionInternal);
        outs.writeObject(powerInternal);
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
        powerInternal = (IRuntimeExpression) ins.readObject();
    }

    /**
     * {@value}.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The expression.
     */
    private IRuntimeExpression expressionInternal;
    /**
     * The power.
     */
    private IRuntimeExpression powerInternal;
}
