/*
 * Evaluates one wrapped expression and returns the result of calling normsinv on its value. An
 * IllegalArgumentException raised by the wrapped evaluation or by normsinv becomes script error
 * SS0048 carrying its message. A ValueException is logged and becomes SS0001 carrying the wrapped
 * expression's text. Serialization writes an int marker and then the wrapped expression.
 */
package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

public final class RuntimeInverseNormalExpression implements IRuntimeExpression
{
  private static final long      serialVersionUID = 1L;
  private IRuntimeExpression     expressionInternal;

  /**
   * Null is rejected here, so execute can call the wrapped expression without a check.
   */
  public  RuntimeInverseNormalExpression(IRuntimeExpression expression)
  {
    if (expression == null)
    {
      throw new IllegalArgumentException("Expression cannot be null");
    }
   
    expressionInternal = expression;
  }

  public ISMValue execute(ITransactionState lookup) throws RuntimeScriptException
  {
    ISMValue result;

    try
    {
      // Both the evaluation and normsinv run inside this try, so an IllegalArgumentException from
      // either ends up as SS0048.
      result = expressionInternal.execute(lookup).normsinv();
    }
    catch (IllegalArgumentException e)
    {
      throw new RuntimeScriptException("SS0048", Arrays.asList(new String[] { e.getMessage() }));
    }
    catch (ValueException due)
    {
      AExceptionManager.instance().logError(due);
      throw new RuntimeScriptException("SS0001", Arrays.asList(new String[] { expressionInternal.toString() }), due);
    }

    return result;
  }

  /**
   * Internal method
   */
  private void writeObject(ObjectOutputStream outs) throws IOException
  {
    // The int marker is read and discarded by readObject, so the two methods must stay in step.
    outs.writeInt(0);
    outs.writeObject(expressionInternal);
  }

  /**
   * Internal method
   */
  private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException
  {
    ins.readInt();
    expressionInternal = (IRuntimeExpression) ins.readObject();
  }
}
