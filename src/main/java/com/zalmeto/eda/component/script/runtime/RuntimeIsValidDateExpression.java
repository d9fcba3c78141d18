/*
 * Returns the string "True" or "False" depending on whether its input makes a valid date. With one
 * expression, the value is passed together with the state to DateHelper.getCalendar. With three
 * expressions, the year, month and day values must share one data type and are passed to the
 * three-argument getCalendar. Any ValueException from getCalendar means the date is invalid, while
 * a type mismatch throws SS0066. The form is chosen by whether month and day are set.
 */
package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class RuntimeIsValidDateExpression implements IRuntimeExpression
{
  private static final long    serialVersionUID = 20140317105801L;

  private static final String  NOT_NULL         = "expression may not be null";

  /**
   * The result is a string value, not a boolean, so scripts compare it against these texts.
   */
  private static final String  RESULT_TRUE      = "True";
  private static final String  RESULT_FALSE     = "False";

  private static final String  NOT_SAME_TYPE    = "SS0066";

  private IRuntimeExpression   expressionInternal;
  /**
   * Both are null in the single-expression form and both are set in the three-expression form.
   */
  private IRuntimeExpression   month;
  private IRuntimeExpression   day;

  public RuntimeIsValidDateExpression(IRuntimeExpression expression)
  {
    if (expression == null)
    {
      throw new IllegalArgumentException(NOT_NULL);
    }

    expressionInternal = expression;
  }

  public RuntimeIsValidDateExpression(IRuntimeExpression yearValue, IRuntimeExpression monthValue, IRuntimeExpression dayValue)
  {
    if (yearValue == null || monthValue == null || dayValue == null)
    {
      throw new IllegalArgumentException(NOT_NULL);
    }

    expressionInternal = yearValue;
    month = monthValue;
    day = dayValue;
  }

  public final ISMValue execute(ITransactionState lookup) throws RuntimeScriptException
  {
    // The first expression is always evaluated first, before month and day, in either form.
    ISMValue value = expressionInternal.execute(lookup);

    ISMValue monthValue = null;
    ISMValue dayValue = null;
    boolean isValid = false;
    // The three-expression form is used only when both month and day are set.
    if (month != null && day != null)
    {
      monthValue = month.execute(lookup);
      dayValue = day.execute(lookup);

      isValid = validateMultiParam(value, monthValue, dayValue);
    }
    else
    {
      isValid = validateSingleParam(value, lookup);
    }

    if (isValid)
    {
      return lookup.getValueFactory().makeString(RESULT_TRUE);
    }

    return lookup.getValueFactory().makeString(RESULT_FALSE);
  }

  private boolean validateSingleParam(ISMValue value, ITransactionState lookup) throws RuntimeScriptException
  {
    try
    {
      DateHelper.getCalendar(value,
                             lookup);

      return true;
    }
    catch (ValueException ve)
    {
      return false;
    }
  }

  private boolean validateMultiParam(ISMValue year, ISMValue month, ISMValue day) throws RuntimeScriptException
  {
    // All three values must have the year's data type; for example, a number year with a string
    // month throws SS0066 instead of returning "False".
    DataType valueType = year.getDataType();
    if (!valueType.equals(month.getDataType()) || !valueType.equals(day.getDataType()))
    {
      throw new RuntimeScriptException(NOT_SAME_TYPE);
    }

    try
    {
      DateHelper.getCalendar(year,
                             month,
                             day);

      return true;
    }
    catch (ValueException ve)
    {
      return false;
    }
  }

  /**
   * Internal method
   */
  private void writeObject(ObjectOutputStream outs) throws IOException
  {
    // Month and day are written even when they are null, so readObject always finds three objects
    // after the marker.
    outs.writeInt(0);
    outs.writeObject(expressionInternal);
    outs.writeObject(month);
    outs.writeObject(day);
  }

  /**
   * Internal method
   */
  private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException
  {
    ins.readInt();
    expressionInternal = (IRuntimeExpression) ins.readObject();
    try
    {
      month = (IRuntimeExpression) ins.readObject();
      day = (IRuntimeExpression) ins.readObject();
    }
    catch (IOException e)
    {
      // streams without month and day fall back to the single-parameter form
      month = null;
      day = null;
    }
  }
}
