package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A Runtime EXP expression.
 */
public final class RuntimeExpExpression implements IRuntimeExpression
{
   /**
    * Serialisation key.
    */
   private static final long serialVersionUID = 1L;

   /**
    * The expression for which the exp method should be called on.
    */
   private IRuntimeExpression expressionInternal;

   /**
    * Constructor.
    * 
    * @param in_expression The expression for which the exp method should be
    *            called on.
    */
   public RuntimeExpExpression(IRuntimeExpression in_expression)
   {
      // A null operand is rejected here, so execute never has to check for it.
      if (in_expression == null)
      {
         throw new IllegalArgumentException("expression may not be null");
      }

      expressionInternal = in_expression;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public ISMValue execute(ITransactionState lookup) throws RuntimeScriptException
   {
      try
      {
         // The operand is evaluated first, and any RuntimeScriptException it throws passes through
         // unchanged. Only a ValueException is mapped to SS0001.
         return expressionInternal.execute(lookup).exp();
      }
      catch (ValueException due)
      {
         AExceptionManager.instance().logError(due);
         // The message carries the operand's text, not its value.
         throw ScriptExceptionHelper.formatException("SS0001", new String[] { expressionInternal.toString() });
      }
   }

   // The custom serialisation methods need to be private. A lint error is
   // ignored for this.
   @SuppressWarnings("unused")
   private void writeObject(ObjectOutputStream outs) throws IOException
   {
      // The version number goes first, and readObject must read the same fields in the same order.
      outs.writeInt(0); // Version.
      outs.writeObject(expressionInternal);
   }

   // The custom serialisation methods need to be private. A lint error is
   // ignored for this.
   @SuppressWarnings("unused")
   private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException
   {
      // The version is read but not checked, so the stream is always parsed in the layout
      // writeObject produces.
      ins.readInt(); // Version.
      expressionInternal = (IRuntimeExpression) ins.readObject();
   }
}
