package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** An expression which returns the value true only if all of its
 * component expressions are true; otherwise the value false is returned.
 */
public final class RuntimeANDExpression implements IRuntimeBooleanExpression {
    /**
     * serialVersionUID.
     */
    static final long serialVersionUID = 7036221742497336773L;

    /**  Construct an IRuntimeBooleanExpression representing an
     * AND expression.
     * @param expressions  The IRuntimeBooleanExpressions which are to be
     * anded together by this expression.
     */
    public RuntimeANDExpression(final IRuntimeBooleanExpression[] expressions) {
        // An empty array is accepted, and execute then returns true.
        if (expressions == null) {
            throw new IllegalArgumentException("expressions may not be null");
        }
        expressionsInternal = expressions;
    }

    /** Execute a boolean expression.
     * @param lookup A transaction state that will provide values
     * at runtime.
     * @return true if all of the component expressions returned true,
     * false otherwise.
     * @exception RuntimeScriptException An error occurred while
     * executing the expression.
     */
    public boolean execute(final ITransactionState lookup)
        throws RuntimeScriptException {

        // Starting at true gives true when there are no operands.
        boolean bRet = true;
        // The loop stops at the first false operand, so later operands are never executed and
        // their side effects do not happen.
        for (int i = 0;
             i < expressionsInternal.length && bRet == true;
             i++) {
            bRet = expressionsInternal[i].execute(lookup);
        }
  
        return bRet;
    }


  private void writeObject(ObjectOutputStream outs)
    throws IOException
    {
        // The version int is read and discarded. The length and then each element follow in order,
        // and readObject reads them back in exactly this sequence.
        outs.writeInt(0);
        outs.writeInt(expressionsInternal.length);
        for(int i = 0; i < expressionsInternal.length; i++)
        {
            outs.writeObject(expressionsInternal[i]);
        }
    }

  private void readObject(ObjectInputStream ins)
    throws IOException, ClassNotFoundException
    {
        ins.readInt();
        // The array is rebuilt at the stored length, so the element count must match what
        // writeObject wrote.
        int length = ins.readInt();
        expressionsInternal= new IRuntimeBooleanExpression[length];
        for(int i = 0; i < length; i++)
        {
            expressionsInternal[i] = (IRuntimeBooleanExpression)ins.readObject();
        }

    }

    /**
     * The component boolean expressions which we logically AND together.
     */
    private IRuntimeBooleanExpression[] expressionsInternal;
}
