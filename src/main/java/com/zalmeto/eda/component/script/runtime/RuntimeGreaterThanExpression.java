package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A class representing the greater than symbol in expressions.
 */
public final class RuntimeGreaterThanExpression implements IRuntimeBooleanExpression
{
   /**
    * The serialization key.
    */
   private static final long serialVersionUID = 1L;

   /**
    * The expression to test for greater than.
    */
   private IRuntimeExpression expressionInternal;

   /**
    * The comparison to test expression against.
    */
   private IRuntimeExpression comparisonInternal;

   /**
    * Constructor.
    * 
    * @param in_expression The expression.
    * @param in_comparison The comparison.
    */
   public RuntimeGreaterThanExpression(IRuntimeExpression in_expression, IRuntimeExpression in_comparison)
   {
      // Both operands are required, so execute never checks for null.
      if (in_expression == null)
      {
         throw new IllegalArgumentException("expression may not be null");
      }

      if (in_comparison == null)
      {
         throw new IllegalArgumentException("comparison may not be null");
      }

      expressionInternal = in_expression;
      comparisonInternal = in_comparison;
   }

   @Override
   public boolean execute(ITransactionState in_lookup) throws RuntimeScriptException
   {
      // The left operand is evaluated before the right, and errors from either pass through
      // unchanged. Only a failed comparison is mapped to SS0018.
      ISMValue first = expressionInternal.execute(in_lookup);
      ISMValue second = comparisonInternal.execute(in_lookup);

      try
      {
         // The collator decides the ordering when character values are compared.
         return first.greaterThan(second, in_lookup.getCollator());
      }
      catch (ValueException due)
      {
         AExceptionManager.instance().logError(due);
         // The message names the text of both operands, not their values.
         throw ScriptExceptionHelper.formatException("SS0018", new String[] { expressionInternal.toString(),
            comparisonInternal.toString() });
      }
   }

   // The custom serialisation methods need to be private. A lint error is
   // ignored for this.
   @SuppressWarnings("unused")
   private void writeObject(ObjectOutputStream outs) throws IOException
   {
      outs.writeInt(0); // Version.
      // The left operand is written first, and readObject must read the two in the same order.
      outs.writeObject(expressionInternal);
      outs.writeObject(comparisonInternal);
   }

   // The custom serialisation methods need to be private. A lint error is
   // ignored for this.
   @SuppressWarnings("unused")
   private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException
   {
      // The version is read but not checked.
      ins.readInt(); // Version.
      expressionInternal = (IRuntimeExpression) ins.readObject();
      comparisonInternal = (IRuntimeExpression) ins.readObject();
   }
}
