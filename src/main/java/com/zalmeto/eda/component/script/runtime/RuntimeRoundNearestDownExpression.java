package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Runtime representation of the function rnd.
 * <p>
 * Executes the expression and returns the result.
 * </p>
 */
public class RuntimeRoundNearestDownExpression implements IRuntimeExpression {
    /**
     * Constructs a new RuntimeRoundNearestDownExpression.
     * 
     * @param expression
     *            The expression to round off
     * @param round
     *            The number of decimal places to round off to
     */
    public RuntimeRoundNearestDownExpression(final IRuntimeExpression expression, final IRuntimeExpression round) {
        // Both operands are required, so execute can evaluate them without null checks.
        if (expression == null) {
            throw new IllegalArgumentException("expression may not be null");
        }
        if (round == null) {
            throw new IllegalArgumentException("round may not be null");
        }
        expressionInternal = expression;
        roundInternal = round;
    }

    /**
     * {@inheritDoc}
     * 
     * @throws <code>RuntimeScriptException</code> when <code>ValueException</code> occurs.
     */
    @Override
    public final ISMValue execute(final ITransactionState lookup) throws RuntimeScriptException {
        // Both operands are evaluated before the try, value first. Only a ValueException from
        // roundNearestDown itself is translated to SS0001.
        final ISMValue value = expressionInternal.execute(lookup);
        final ISMValue round = roundInternal.execute(lookup);
        try {
            return value.roundNearestDown(round);
        } catch (final ValueException e) {
            // log the exception and the throw our own exception.
            AExceptionManager.instance().logError(e);
            // Both operand expressions appear in the error, because either one can make the
            // rounding fail.
            throw ScriptExceptionHelper.formatException("SS0001", new String[] { expressionInternal.toString(),
                    roundInternal.toString() });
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
        // Version int first, then value and round in the order readObject reads them.
        outs.writeInt(0);
        outs.writeObject(expressionInternal);
        outs.writeObject(roundInternal);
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
        // Fields are restored directly, without the constructor's null checks.
        expressionInternal = (IRuntimeExpression) ins.readObject();
        roundInternal = (IRuntimeExpression) ins.readObject();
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
     * The round.
     */
    private IRuntimeExpression roundInternal;
}
