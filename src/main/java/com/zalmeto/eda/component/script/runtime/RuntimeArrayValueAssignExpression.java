package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.SMValueArray;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * This expression sets a variable to be equal to a constant array value.
 *
 */
public final class RuntimeArrayValueAssignExpression
   implements IConditionalExecRuntimeExpression {
    /**
     * serialVersionUID.
     */
    private static final long serialVersionUID = 1;
    
    /** 
     * Construct a RuntimeArrayValueAssignExpression.
     * 
     * @param from The expression providing the array value to copy.
     * @param to The variable to copy values to.
     */
    public RuntimeArrayValueAssignExpression(final IRuntimeExpression from,
                                             final IRuntimeArrayCharacteristic to) {
        fromInternal = from;
        toInternal = to;
    }

    /** 
     * Executes the array assign.
     * @param state Transaction state storing values during and results of 
     *        the expression.
     * @return the null result of the execution.
     * @exception RuntimeScriptException An error occurred while
     *        executing the expression.
     */
    public ISMValue execute(final ITransactionState state)
            throws RuntimeScriptException {
        return execute(state, null);
    }

    
  private void writeObject(ObjectOutputStream outs)
    throws IOException
  {
      // The version int precedes the default field data and is discarded by readObject, so these
      // two methods must change together.
      outs.writeInt(0);
      outs.defaultWriteObject();
  }

  private void readObject(ObjectInputStream ins)
    throws IOException, ClassNotFoundException
  {
      ins.readInt();
      ins.defaultReadObject();
  }
  
  
    /** 
     * Executes the array assign.
     * @param state Transaction state storing values during and results of 
     *        the expression.
     * @param monitor Monitor to which execution of each
     *        sub-expression should be reported.  If null, execution
     *        is not monitored.
     * @return the null result of the execution.
     * @exception RuntimeScriptException An error occurred while
     *        executing the expression.
     */
    public ISMValue execute(final ITransactionState state,
                            final IExecutionMonitor monitor)
        throws RuntimeScriptException {
        
        // The source expression must evaluate to an SMValueArray, otherwise the cast throws
        // ClassCastException rather than a script exception.
        SMValueArray value = (SMValueArray)
          ExecHelper.execute(fromInternal,state,monitor);
        List values =  value.getValues();

        // A dynamic destination receives every value, while a static one is capped at its declared
        // size. For example, 4 values into a static size of 2 set positions 1 and 2 only.
        // Positions beyond amt are not written here.
        int amt = toInternal.isDynamic() ?
            values.size() :
            Math.min(values.size(),toInternal.getArraySize());
        
        try {
            // Destination positions are 1-based but the list is 0-based, hence get(i-1).
            for (int i = 1; i < 1 + amt; i++) {
                toInternal.setValue(state, i, (ISMValue)
                                    values.get(i-1));
            }
        } catch (RuntimeDUException e) {
            AExceptionManager.instance().logError(e);
            throw new RuntimeScriptException("SS0047",Arrays.asList(fromInternal.toString(),toInternal.getName()),e);
        }

        // An assignment yields no value, so callers receive null.
        return null;
    }

    /** 
     * The expression providing the values to copy.
     */
    private IRuntimeExpression fromInternal;

    /** 
     * The variable to copy values to.
     */
    private IRuntimeArrayCharacteristic toInternal;
}
