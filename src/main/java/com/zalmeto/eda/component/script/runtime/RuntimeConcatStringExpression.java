package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.converters.SMCharArray;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The Class RuntimeConcatStringExpression is a java implementation of +
 * expression for characters that can be considered as a concatenation operation
 * for string in a java expression. the operator is left to right associative
 * for multiple concatenation. For example, "a" + "b" +"c" will be resolved as
 * res= "a" + "b"; res = res + "c" The operand are always cast to Expression
 * types.
 */
public class RuntimeConcatStringExpression implements IRuntimeExpression
{
    private static final long serialVersionUID = 1L;

    /**
     * The expressionInternal. The expressionInternal can be a constant, a call function
     * or an array of array element
     */
    private IRuntimeExpression expressionInternal;

    /**
     * The concatInternal. The ConcatInternal is the string to concat to the current
     * expressionInternal. The concat is the operator that concatenate 2 strings.
     */
    private IRuntimeExpression concatInternal;

    /**
     * Instantiates a new runtime concat string expression.
     * @param expression input argument
     * @param concat input argument. It is the string that
     * will be concatenated to the expressionInternal in the for multiple concatenation.
     */
    public RuntimeConcatStringExpression(
        final IRuntimeExpression expression, final IRuntimeExpression concat)
    {
        // Both operands are checked here so execute can call them without null checks.
        if (expression == null)
        {
            throw new IllegalArgumentException("expression may not be null");
        }
        if (concat == null)
        {
            throw new IllegalArgumentException("concat may not be null");
        }

        this.expressionInternal = expression;
        this.concatInternal = concat;
    }

    @Override
    public final ISMValue execute(final ITransactionState lookup)
            throws RuntimeScriptException
    {
        // The left operand is evaluated before the right. Both are converted to char arrays, so
        // non-string values are concatenated by their character form.
        final SMCharArray value = this.expressionInternal.execute(lookup).getValueAsCharArray();

        return value.concat(this.concatInternal.execute(lookup).getValueAsCharArray());
    }

    /**
     * Write the state of this object to the stream
     * @param outs
     *            - stream to write to
     * @throws IOException
     */
    private void writeObject(final ObjectOutputStream outs) throws IOException
    {
        // The version int must come first. readObject reads the fields back in this exact order.
        outs.writeInt(0);// version number
        outs.writeObject(this.expressionInternal);
        outs.writeObject(this.concatInternal);
    }

    /**
     * Read the state of this object from the stream
     * @param ins stream to read from
     * @throws IOException the iO exception
     * @throws ClassNotFoundException the class not found exception
     */
    private void readObject(final ObjectInputStream ins) throws IOException,
        ClassNotFoundException
    {
        // The version is read and ignored; only format 0 exists. Field order must match
        // writeObject.
        ins.readInt();// version number

        this.expressionInternal = (IRuntimeExpression) ins.readObject();
        this.concatInternal = (IRuntimeExpression) ins.readObject();
    }
}
