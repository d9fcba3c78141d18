package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A class representing the greater than or equal to symbol in expressions.
 */
public final class RuntimeGreaterThanOrEqualToExpression implements IRuntimeBooleanExpression
{
   /**
    * The serialization key.
    */
   private static final long serialVersionUID = 1L;

   /**
    * The expression to test for greater than or equal to.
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
   public RuntimeGreaterThanOrEqualToExpression(IRuntimeExpression in_expression, IRuntimeExpression in_comparison)
   {
      // Both sides must be present, so execute can use them without null checks.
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
      // The left side is evaluated before the right, and script errors from either propagate as
      // they are. Only a ValueException from the comparison becomes SS0018.
      ISMValue first = expressionInternal.execute(in_lookup);
      ISMValue second = comparisonInternal.execute(in_lookup);

      try
      {
         // Equal values count as a match, and character values are ordered by the transaction's
         // collator.
         return first.greaterThanOrEqual(second, in_lookup.getCollator());
      }
      catch (ValueException due)
      {
         AExceptionManager.instance().logError(due);
         // The message shows the text of both operands rather than their evaluated values.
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
      // The write order, left then right, must match the read order in readObject.
      outs.writeObject(expressionInternal);
      outs.writeObject(comparisonInternal);
   }

   // The custom serialisation methods need to be private. A lint error is
   // ignored for this.
   @SuppressWarnings("unused")
   private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException
   {
      // The version number is consumed but not checked.
      ins.readInt(); // Version.
      expressionInternal = (IRuntimeExpression) ins.readObject();
      comparisonInternal = (IRuntimeExpression) ins.readObject();
   }
}
