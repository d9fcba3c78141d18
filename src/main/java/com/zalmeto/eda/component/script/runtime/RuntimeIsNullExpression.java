/*
 * Boolean expression that reports whether the wrapped variable expression is null for the given
 * transaction state. A RuntimeScriptException from that check is logged and replaced by one
 * formatted with code SS0001 and the expression's text, so the caller never sees the original
 * code. Serialization writes an int marker and then the expression.
 */
package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class RuntimeIsNullExpression implements IRuntimeBooleanExpression
{
  private static final long          serialVersionUID = 1L;

  /**
   * Typed as a variable expression because only that type offers isNull.
   */
  private IRuntimeVariableExpression expressionInternal;

  public RuntimeIsNullExpression(IRuntimeVariableExpression expression)
  {
    if (expression == null)
    {
      throw new IllegalArgumentException("The expression cannot be null.");
    }

    expressionInternal = expression;
  }

  public final boolean execute(ITransactionState state) throws RuntimeScriptException
  {
    try
    {
      return expressionInternal.isNull(state);
    }
    catch (RuntimeScriptException exception)
    {
      AExceptionManager.instance().logError(exception);
      // The original exception is logged before it is replaced, so its details are kept only in
      // the log.
      throw ScriptExceptionHelper.formatException("SS0001", new String[] { expressionInternal.toString() });
    }
  }

  /**
   * Internal method
   */
  private void writeObject(ObjectOutputStream outs) throws IOException
  {
    // Written in the same order that readObject reads: the marker first, then the expression.
    outs.writeInt(0);
    outs.writeObject(expressionInternal);
  }

  /**
   * Internal method
   */
  private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException
  {
    ins.readInt();
    expressionInternal = (IRuntimeVariableExpression) ins.readObject();
  }

}
