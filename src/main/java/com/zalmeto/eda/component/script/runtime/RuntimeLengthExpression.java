/*
 * Evaluates one wrapped expression and returns, as a number, the length of its value's string form
 * as given by getValueAsString. Serialization writes an int marker and then the wrapped
 * expression.
 */
package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class RuntimeLengthExpression implements IRuntimeExpression
{
  private static final long  serialVersionUID = 20140428084902L;

  private static final String  NOT_NULL         = "expression may not be null";

  private IRuntimeExpression   expressionInternal;

  public RuntimeLengthExpression(IRuntimeExpression expression)
  {
    if (expression == null)
    {
      throw new IllegalArgumentException(NOT_NULL);
    }

    expressionInternal = expression;
  }

  public final ISMValue execute(ITransactionState lookup) throws RuntimeScriptException
  {
    ISMValue value = expressionInternal.execute(lookup);
    // String.length counts UTF-16 code units, so "abc" gives 3 while a character outside the Basic
    // Multilingual Plane counts as 2.
    String strValue = value.getValueAsString();
    return lookup.getValueFactory().makeNumber(strValue.length());
  }

  /**
   * Internal method
   */
  private void writeObject(ObjectOutputStream outs) throws IOException
  {
    // The marker is read and discarded by readObject before the expression, so the order must
    // match.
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
