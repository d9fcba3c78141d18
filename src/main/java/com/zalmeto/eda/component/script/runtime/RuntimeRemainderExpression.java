package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Runtime representation of the function mod.
 * <p>
 * Executes the expression and returns the result.
 * </p>
 */
public class RuntimeRemainderExpression implements IRuntimeExpression {

    /**
     * Public constructor.
     * 
     * @param expression
     *            The expression
     * @param modulus
     *            The value to divide the expression by
     */
    public RuntimeRemainderExpression(final IRuntimeExpression expression, final IRuntimeExpression modulus) {
        // Both operands are required, so execute can evaluate them without null checks.
        if (expression == null) {
            throw new IllegalArgumentException("expression may not be null");
        }
        if (modulus == null) {
            throw new IllegalArgumentException("modulus may not be null");
        }
        expressionInternal = expression;
        modulusInternal = modulus;
    }

    /**
     * {@inheritDoc}
     * 
     * @throws <code>RuntimeScriptException</code> if exception occurs.
     */
    @Override
    public final ISMValue execute(final ITransactionState lookup) throws RuntimeScriptException {
        ISMValue value;
        ISMValue modulus;
        // check any exception thrown in extracting the value, and re-throw
        try {
            // Both operands are made non-negative first, so signs do not affect the result:
            // mod(-7, 3) and mod(7, -3) both give 1.
            value = expressionInternal.execute(lookup).abs();
        } catch (final ValueException e) {
            // log the exception and then throw our own exception.
            AExceptionManager.instance().logError(e);
            // Each step has its own try so that the error names the operand that actually failed.
            throw ScriptExceptionHelper.formatException(SS0001, new String[] { expressionInternal.toString() });
        }
        // check any exception thrown in extracting the modulus, and re-throw
        try {
            modulus = modulusInternal.execute(lookup).abs();
        } catch (final ValueException e) {
            // log the exception and then throw our own exception.
            AExceptionManager.instance().logError(e);
            // A failure here names the modulus expression rather than the dividend.
            throw ScriptExceptionHelper.formatException(SS0001, new String[] { modulusInternal.toString() });
        }
        // do the % operation
        try {
            // A ValueException from the operation itself is reported against the dividend
            // expression, not the modulus.
            return value.remainder(modulus);
        } catch (final ValueException e) {
            // log the exception and then throw our own exception.
            AExceptionManager.instance().logError(e);
            throw ScriptExceptionHelper.formatException(SS0001, new String[] { expressionInternal.toString() });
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
        // Version int first, then dividend and modulus in the order readObject reads them.
        outs.writeInt(0);
        outs.writeObject(expressionInternal);
        outs.writeObject(modulusInternal);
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
        modulusInternal = (IRuntimeExpression) ins.readObject();
    }

    /**
     * {@value}.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The single error code shared by all three failure points in execute.
     */
    private static final String SS0001 = "SS0001";
    /**
     * The runtime expression.
     */
    private IRuntimeExpression expressionInternal;
    /**
     * The modulus.
     */
    private IRuntimeExpression modulusInternal;
}
