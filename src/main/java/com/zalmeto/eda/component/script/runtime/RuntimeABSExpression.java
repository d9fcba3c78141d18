package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * This object represents the ABS expression when used as part of a
 * method's arithmetic expression.
 */
public final class RuntimeABSExpression
    implements IConditionalExecRuntimeExpression {
    /**
     *  serialVersionUID.
     */
    private static final long serialVersionUID =1;
    
    /**
     * Expression whose value will be the argument of Absolute (absolute expression).
     */
    public RuntimeABSExpression(final IRuntimeExpression expression) {
        // Rejecting null here makes a bad expression tree fail at construction instead of at
        // execution.
        if (expression == null) {
            throw new IllegalArgumentException("Expression cannot be null");
        }
        expressionInternal = expression;
    }

    /**
     * Executes the sub-expression.
     * @return the Absolute value (ISMValue) of the argument.
     */
    public ISMValue execute(final ITransactionState lookup) 
        throws RuntimeScriptException {
        // A null monitor means this execution is not reported to any monitor.
        return execute(lookup, null);
    }

    
  private void writeObject(ObjectOutputStream outs)
    throws IOException
    {
        // The leading int is a format version. readObject reads and discards it, so any layout
        // change must keep this int first and the field order the same.
        outs.writeInt(0);
        outs.writeObject(expressionInternal);
    }

  private void readObject(ObjectInputStream ins)
    throws IOException, ClassNotFoundException
    {
        // The version value is ignored because this class has only one stream layout.
        ins.readInt();
        expressionInternal = (IRuntimeExpression) ins.readObject();
    }

    /**
     * Execute an expression, using a monitor.
     * @param lookup A variable lookup that will provide values
     * at runtime.
     * @param monitor Monitor to which execution of each
     * sub-expression should be reported.  If null, execution is not
     * monitored.
     * @return The result of the execution.
     * @exception RuntimeScriptException An error occurred while
     * executing the expression.
     */
    public ISMValue execute(
        ITransactionState lookup, IExecutionMonitor monitor) 
        throws RuntimeScriptException {
			try {
				// A ValueException from evaluating the sub-expression or from abs() is logged and
				// reported as SS0001 with the sub-expression's text.
				return (ExecHelper.execute(expressionInternal,lookup,monitor)).abs();
			}
			catch (ValueException due) {
				AExceptionManager.instance().logError(due);
			    throw ScriptExceptionHelper.formatException("SS0001", new String[]{expressionInternal.toString()});
			}
    }

    /**
     *  Assume just one expression for which to calculate the absolute.
     */
    private IRuntimeExpression expressionInternal;
}
