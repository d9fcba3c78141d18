package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * This object represents any addition expression (i.e. +, -) when used as part of a
 * method's arithmetic expression.
 */
public final class RuntimeAdditionExpression
    implements IConditionalExecRuntimeExpression {
    /**
     * serialVersionUID.
     */
    private static final long serialVersionUID = 1;
    
    /**
     * Construct an IRuntimeExpression representing a
     * plus/minus expression.
     * @param expressionsParam  The IRuntimeExpressions which combined
     * together by this expression.
     * @param subtractParam Logically associated with each
     * expression in expressions, this boolean array indicates whether
     * the value should be subtracted from the cumulative total.
     * @param constantParam Value to be added to the cumulative total.
     * 
     */
    public RuntimeAdditionExpression(
            final IRuntimeExpression[] expressionsParam,
            final boolean[] subtractParam,
            final ISMValue constantParam) {
        // An empty expressions array is accepted. The result is then zero plus the constant.
        if (expressionsParam == null) {
            throw new IllegalArgumentException("expressions may not be null");
        }
        if (subtractParam == null) {
            throw new IllegalArgumentException("subtract may not be null");
        }
        // Each expression has one subtract flag at the same index. Both execute and writeObject
        // index the two arrays together.
        if (expressionsParam.length != subtractParam.length) {
            throw new IllegalArgumentException("expressions and subtract "
                    + "must be the same length");
        }
        expressionsInternal = expressionsParam;
        subtractInternal = subtractParam;
        // A null constant is built lazily by getConstant from constantInternal. Because
        // constantInternal is only set by readObject, that constant is 0.0 for an object built
        // here.
        constantValueInternal = constantParam;
    }
    
    
    /** Executes the sub-expression.
     * @param lookup The transaction state that will store executed
     * expressions and final results.
     * @return The ISMValue result of the sub-expression.
     * @exception RuntimeScriptException An error occurred while
     * executing the expression.
     */
    public ISMValue execute(final ITransactionState lookup)
        throws RuntimeScriptException {
        return execute(lookup, null);
    }

    /**
     * Get the constant, creating it from the double constant if needed.
     * @return ISMValue representing the double constant value.
     */
    private ISMValue getConstant(ITransactionState lookup) {
        // This path runs only when the constant was null at construction or came from a version 0
        // stream, which stored just a double. For example, a stored 2.5 becomes makeNumber(2.5) on
        // first use. If makeNumber fails, the error is only logged, null is returned, and the next
        // call tries again.
        if (constantValueInternal == null) {
            try {
                constantValueInternal = lookup.getValueFactory().makeNumber(constantInternal);
            } catch (ValueException ve) {
                AExceptionManager.instance().logError(ve);
            }
        }
        return constantValueInternal;
    }

    
    private void writeObject(final ObjectOutputStream outs) throws IOException {
        // Version 1 writes the constant as an ISMValue object after the expression and flag pairs,
        // whereas version 0 held a double there. The order must match readObject.
        outs.writeInt(1);
        outs.writeInt(expressionsInternal.length);
        for (int i = 0; i < expressionsInternal.length; i++) {
            outs.writeObject(expressionsInternal[i]);
            outs.writeBoolean(subtractInternal[i]);
        }
        // A null constant is written as null and rebuilt lazily after reading.
        outs.writeObject(constantValueInternal);
    }

    
    private void readObject(final ObjectInputStream ins) throws IOException, ClassNotFoundException {
        // 0 marks the older layout with a double constant. Any other value is read as the object
        // layout.
        int diskVersion = ins.readInt();       
                
        int length = ins.readInt();
        expressionsInternal = new IRuntimeExpression[length];
        subtractInternal = new boolean[length];
        for (int i = 0; i < length; i++) {
            expressionsInternal[i] = (IRuntimeExpression) ins.readObject();
            subtractInternal[i] = ins.readBoolean();
        }

        if (diskVersion == 0) {
            constantInternal = ins.readDouble();
        } else {
            constantValueInternal = (ISMValue) ins.readObject();
        }
    }
    
    /**
     * Execute an expression, using a monitor.
     * @param state  A variable lookup that will contain
     * values during and after execution.
     * @param monitor Monitor to which execution of each
     * sub-expression should be reported.  If null, execution is not
     * monitored.
     * @return The result of the execution.
     * @exception RuntimeScriptException An error occurred while
     * executing the expression.
     */
    public ISMValue execute(final ITransactionState state,
                        final IExecutionMonitor monitor) throws
        RuntimeScriptException {
        // The sum starts from the factory's zero so that the first operand can be added or
        // subtracted like the rest. For example, values 5 and 3 with flags {false, true} and
        // constant 1 give 0 + 5 - 3 + 1 = 3.
        ISMValue value = state.getValueFactory().getZero();
        
		  // Operands are evaluated left to right. The first failure stops the loop and is reported
		  // as SS0001 with that operand's text.
		  for (int i = 0; i < expressionsInternal.length; i++) {
			  try {				  
				  if (subtractInternal[i]) {
					  value = value
							  .subtract(ExecHelper.execute(expressionsInternal[i],state,monitor));
				  } else {
					  value = value
							  .add(ExecHelper.execute(expressionsInternal[i],state,monitor));
				  }
			  }
			  catch (ValueException due) {
				  AExceptionManager.instance().logError(due);
				  throw ScriptExceptionHelper.formatException("SS0001", new String[]{expressionsInternal[i].toString()});
			  }
		  }
		  // The constant is applied once, after all operands.
		  try {
			  value = value.add(getConstant(state));
		  } catch (ValueException e) {
			  AExceptionManager.instance().logError(e);
			  throw ScriptExceptionHelper.formatException("SS0001", new String[]{String.valueOf(constantInternal)});
		  }

        return value;
    }

    /**
     * The component expressions which we add together.
     */
    private IRuntimeExpression[] expressionsInternal;

    /**
     * Logically associated with each expression in expressions, this
     * boolean array indicates whether the value should be subtracted
     * from the cumulative total.
     */
    private boolean[] subtractInternal;

    /**
     * Value to be added to the cumulative total.
     */
    private double constantInternal;

    /**
     * Value to be added to the cumulative total.
     */
    private ISMValue constantValueInternal;
}
