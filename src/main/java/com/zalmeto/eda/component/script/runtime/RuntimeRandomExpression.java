package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.SMRandomNumber;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;

/**
 * Executes the expression and returns the result.
 */
public class RuntimeRandomExpression implements IRuntimeExpression {

    /**
     * Construct an instance of this executor.
     * 
     * @param expression
     *            runtime expression
     */
    public RuntimeRandomExpression(final IRuntimeExpression expression) {
        // The bound expression is required, so execute can evaluate it without a null check.
        if (expression == null) {
            throw new IllegalArgumentException("Expression cannot be null");
        }
        expressionInternal = expression;
    }

    /**
     * Method to execute the SMScript expression.
     * 
     * @param lookup
     *            transaction state
     * 
     * @return the result of the operation
     * 
     * @throws RuntimeScriptException
     *             when runtime exception occurs
     */
    @Override
    public final ISMValue execute(final ITransactionState lookup) throws RuntimeScriptException {
        try {
            int value;
            // Subtracting the remainder drops the fraction toward zero, because the remainder
            // keeps the sign of the value. So 7.9 gives 7 and -7.9 gives -7.
            final BigDecimal bdValue = expressionInternal.execute(lookup).getValueAsBigDecimal();
            final BigDecimal remainder = bdValue.remainder(BigDecimal.ONE);
            final BigDecimal valueIntPart = bdValue.subtract(remainder);
            // Whole parts outside int range are clamped, not wrapped. For example, 5000000000
            // becomes Integer.MAX_VALUE before it is used as the bound.
            if (valueIntPart.longValue() > Integer.MAX_VALUE) {
                // set to maximum value
                value = Integer.MAX_VALUE;
            } else if (valueIntPart.longValue() < Integer.MIN_VALUE) {
                // set to minimum value
                value = Integer.MIN_VALUE;
            } else {
                // convert to int
                value = valueIntPart.intValue();
            }
            // draw a random number bounded by the value
            value = SMRandomNumber.instance().nextInt(value);
            // wrap the int result as a ISMValue for use in the scripts
            return lookup.getValueFactory().makeNumber(value);
        } catch (final ValueException e) {
            // log the exception and the throw our own exception.
            AExceptionManager.instance().logError(e);
            // A ValueException from evaluating the bound is reported against the bound expression.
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
        // Version int first, then the expression, matching readObject.
        outs.writeInt(0);
        outs.writeObject(expressionInternal);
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
    }

    /**
     * {@value}.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Expression reference.
     */
    private IRuntimeExpression expressionInternal;
}
