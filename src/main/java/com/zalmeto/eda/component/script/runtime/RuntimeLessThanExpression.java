/*
 * Boolean expression that is true when the first operand's value is less than the second's,
 * compared with ISMValue.lessThan using the transaction's collator. Both operands are evaluated
 * before the comparison, the left one first. A ValueException from the comparison is logged and
 * replaced by SS0018 carrying both expressions' text. Serialization writes an int marker and then
 * the two operands in order.
 */
package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class RuntimeLessThanExpression implements IRuntimeBooleanExpression
{
  private static final long  serialVersionUID = 1L;

  private IRuntimeExpression expressionInternal;
  private IRuntimeExpression comparisonInternal;

  public RuntimeLessThanExpression(IRuntimeExpression expression, IRuntimeExpression comparison)
  {
    if (expression == null)
    {
      throw new IllegalArgumentException("expression may not be null");
    }

    if (comparison == null)
    {
      throw new IllegalArgumentException("comparison may not be null");
    }

    
    expressionInternal = expression;
    comparisonInternal = comparison;
  }

  public boolean execute(ITransactionState lookup) throws RuntimeScriptException
  {
    boolean result;    
    // The operands are evaluated outside the try, so a RuntimeScriptException from either one
    // propagates unchanged rather than as SS0018.
    ISMValue first     = expressionInternal.execute(lookup);
    ISMValue second    = comparisonInternal.execute(lookup);

    try
    {
      // The collator is passed along so that comparisons of text values follow the transaction's
      // collation rules.
      result = first.lessThan(second, lookup.getCollator());
    }
    catch (ValueException e)
    {
      AExceptionManager.instance().logError(e);
      throw ScriptExceptionHelper.formatException("SS0018", new String[] {expressionInternal.toString(), comparisonInternal.toString()});
    }
    
    return result;
  }

  private void writeObject(ObjectOutputStream outs) throws IOException
  {    
    // readObject reads the marker and then the operands in this same order; swapping them would
    // reverse the comparison after deserialization.
    outs.writeInt(0);
    
    outs.writeObject(expressionInternal);
    outs.writeObject(comparisonInternal);
  }

  private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException
  {
    ins.readInt();    
    
    expressionInternal = (IRuntimeExpression) ins.readObject();
    comparisonInternal = (IRuntimeExpression) ins.readObject();
  }
}
