package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.text.Collator;
import java.util.Arrays;

/**
 * A Runtime implementation of the FIND script function.
 */
public class RuntimeFindExpression implements IRuntimeExpression
{
   /**
    * Serialisation identifier.
    */
   private static final long serialVersionUID = 1L;

   /**
    * The array characteristics whose values to be searched.
    */
   private IRuntimeArrayCharacteristic variableInternal;

   /**
    * The expression that returns the value to be searched for.
    */
   private IRuntimeExpression expressionInternal;

   /**
    * The expression that returns the comparison condition to use.
    */
   private IRuntimeExpression conditionExpression;

   /**
    * The expression returning the bound to find in character array.
    */
   private IRuntimeExpression boundExpression;

   /**
    * Constructor.
    * @param in_builder The expression builder to construct this instance.
    */
   public RuntimeFindExpression(RuntimeFindExpressionBuilder in_builder)
   {
      // The builder has already rejected a null array or value expression. Condition and bound may
      // be null.
      this.variableInternal = in_builder.getRuntimeArrayCharacteristic();

      this.expressionInternal = in_builder.getValueExpression();

      this.conditionExpression = in_builder.getConditionExpression();

      this.boundExpression = in_builder.getBoundExpression();
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public final ISMValue execute(ITransactionState in_transactionState) throws RuntimeScriptException
   {
      try
      {
         // bound is the number of array elements, starting at the first, that
         // are searched.
         int bound = getBound(in_transactionState);

         // Validate the bound. It must be at most the size of the array but not
         // less than 1.
         validate(bound, in_transactionState);

         // Positions are 1-based, so elements 1 to bound inclusive are fetched.
         ISMValue[] array = this.variableInternal.getValues(in_transactionState, 1, bound);

         // The searched value is evaluated after validation, so an invalid bound fails before it
         // runs.
         ISMValue source = this.expressionInternal.execute(in_transactionState);

         // An unknown condition name raises IllegalArgumentException, which is not mapped to a
         // script error here.
         Condition condition = getCondition(in_transactionState);

         // The result is the 1-based position of the first match, or 0 when nothing matches.
         return SMValueFactory.makeNumber(execute(array, source, condition, in_transactionState.getCollator()));
      }
      catch (ValueException e)
      {
         AExceptionManager.instance().logError(e);
         throw ScriptExceptionHelper.formatException("SS0001", new String[] { this.expressionInternal.toString() });
      }
      catch (RuntimeDUException e)
      {
         AExceptionManager.instance().logError(e);
         // A RuntimeDUException is reported against the array's name and kept as the cause.
         throw new RuntimeScriptException("SS0045", Arrays.asList(this.variableInternal.getName()), e);
      }
   }

   /**
    * Gets the bound required for the find.
    * @param in_transactionState The transaction state.
    * @return The bound to use for the find.
    * @throws RuntimeScriptException An exception can be thrown from the bound
    *            expression.
    * @throws ValueException An exception can be thrown converting to long.
    */
   private int getBound(ITransactionState in_transactionState) throws RuntimeScriptException, ValueException
   {
      // With no bound expression the whole array is searched. An empty array still fails
      // validation, because the bound is then 0.
      return this.boundExpression == null ? getArraySize(in_transactionState) : (int) this.boundExpression.execute(
         in_transactionState).getValueAsLong();
   }

   /**
    * Validates the bound passed to the FIND.
    * 
    * Validates that the bound must be at most the size of the array but not
    * less than 1.
    * @param in_bound The bound.
    * @param in_transactionState The ITransactionState instance to create the
    *            exception which requires the NLS Support.
    * @throws ValueException An exception can be thrown from converting to an
    *            int.
    * @throws RuntimeScriptException An exception can be thrown from getting the
    *            array size of the scope.
    */
   private void validate(int in_bound, ITransactionState in_transactionState) throws ValueException,
      RuntimeScriptException
   {
      // The bound must be at most the size of the array but not less than 1.
      if (in_bound > getArraySize(in_transactionState) || in_bound < 1)
      {
         // Example: an array of 5 accepts bounds 1 to 5. A bound of 0 or 6 raises SS0044 naming
         // the bound and the array.
         throw ScriptExceptionHelper.formatException("SS0044", new String[] {
            String.valueOf(in_bound), "FIND", this.variableInternal.getName() });
      }
   }

   /**
    * Gets the condition to use for this find.
    * @param in_transactionState The transaction state.
    * @return The condition to use for this find. If no condition is set on the
    *         script function, the default condition is equals.
    * @throws RuntimeScriptException An exception can be thrown from getting the
    *            condition.
    */
   private Condition getCondition(ITransactionState in_transactionState) throws RuntimeScriptException
   {
      if (this.conditionExpression == null)
      {
         // With no condition expression the search tests for equality.
         return Condition.EQUAL;
      }

      ISMValue value = this.conditionExpression.execute(in_transactionState);

      // Whitespace around the name is ignored, but otherwise it must match exactly, so " >= "
      // gives GREATER_THAN_OR_EQUAL.
      return Condition.fromName(value.getValueAsString().trim());
   }

   /**
    * Executes the find against the array using the expression and condition.
    * @param in_array The array to search for the expression using the
    *            condition.
    * @param in_expression The expression to use as the search term.
    * @param in_condition The condition to use to search.
    * @param in_collator The collator representing the sort order to use to
    *            compare the array value items with expression.
    * @return The array index of the found item or zero if no item has been
    *         found.
    * @throws ValueException An exception can be thrown from the value helper
    *            classes.
    */
   private int execute(ISMValue[] in_array, ISMValue in_expression, Condition in_condition, Collator in_collator)
      throws ValueException
   {
      // Counting starts at 1 so the result matches the 1-based positions, and 0 can mean not
      // found.
      int index = 1;
      for (ISMValue target : in_array)
      {
         // The array element is passed first, so with ">" the first element above the searched
         // value wins. For example, [5, 7, 9] searched for 7 returns 3.
         if (in_condition.isMatched(target, in_expression, in_collator))
         {
            return index;
         }
         index++;
      }

      return 0;
   }

   /**
    * Gets the size of the array.
    * 
    * @param in_transactionState The transaction state instance.
    * 
    * @return Size of the array.
    */
   private int getArraySize(ITransactionState in_transactionState)
   {
      // This is called both for the default bound and for validation, so the size can be read
      // twice per execute.
      return ArrayHelper.getArraySize(this.variableInternal, in_transactionState);
   }

   // The custom serialisation methods need to be private. A lint error is
   // ignored for this.
   @SuppressWarnings("unused")
   private void writeObject(ObjectOutputStream outs) throws IOException
   {
      // The four fields are written in a fixed order that readObject relies on. Condition and
      // bound may be written as null.
      outs.writeInt(0); // Version.
      outs.writeObject(this.variableInternal);
      outs.writeObject(this.expressionInternal);
      outs.writeObject(this.conditionExpression);
      outs.writeObject(this.boundExpression);
   }

   // The custom serialisation methods need to be private. A lint error is
   // ignored for this.
   @SuppressWarnings("unused")
   private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException
   {
      ins.readInt(); // Version.
      this.variableInternal = (IRuntimeArrayCharacteristic) ins.readObject();
      this.expressionInternal = (IRuntimeExpression) ins.readObject();

      // This is defaulted to null in order not to break legacy serialised
      // models.
      try
      {
         // Streams holding only the first two objects raise OptionalDataException here, leaving
         // both fields null. That gives an equality search over the whole array. If only the
         // condition is present, the bound alone stays null.
         this.conditionExpression = (IRuntimeExpression) ins.readObject();
         this.boundExpression = (IRuntimeExpression) ins.readObject();
      }
      catch (OptionalDataException opEx)
      {
         // Older serialised models lack these fields; only logged as
         // information.
         AExceptionManager.instance().logInformation(opEx);
      }
   }

   /**
    * Defines the condition mode to use in the find.
    */
   public enum Condition
   {
      /**
       * The array value is equal to the value to search for.
       */
      EQUAL("=")
      {
         @Override
         public boolean isMatched(ISMValue in_source, ISMValue in_target, Collator in_collator) throws ValueException
         {
            // Every condition except REGEX compares through the collator, so character ordering
            // follows the transaction's sort order.
            return in_source.equals(in_target, in_collator);
         }
      },

      /**
       * The array value is less than the value to search for.
       */
      LESS_THAN("<")
      {
         @Override
         public boolean isMatched(ISMValue in_source, ISMValue in_target, Collator in_collator) throws ValueException
         {
            return in_source.lessThan(in_target, in_collator);
         }
      },

      /**
       * The array value is less than or equal to the value to search for.
       */
      LESS_THAN_OR_EQUAL("<=")
      {
         @Override
         public boolean isMatched(ISMValue in_source, ISMValue in_target, Collator in_collator) throws ValueException
         {
            return in_source.lessThanOrEqual(in_target, in_collator);
         }
      },

      /**
       * The array value is greater than the value to search for.
       */
      GREATER_THAN(">")
      {
         @Override
         public boolean isMatched(ISMValue in_source, ISMValue in_target, Collator in_collator) throws ValueException
         {
            return in_source.greaterThan(in_target, in_collator);
         }
      },

      /**
       * The array value is greater than or equal to the value to search for.
       */
      GREATER_THAN_OR_EQUAL(">=")
      {
         @Override
         public boolean isMatched(ISMValue in_source, ISMValue in_target, Collator in_collator) throws ValueException
         {
            return in_source.greaterThanOrEqual(in_target, in_collator);
         }
      },

      /**
       * The array value is not equal to the value to search for.
       */
      NOT_EQUAL("<>")
      {
         @Override
         public boolean isMatched(ISMValue in_source, ISMValue in_target, Collator in_collator) throws ValueException
         {
            return in_source.notEquals(in_target, in_collator);
         }
      },

      /**
       * The value to search for is a regular expression.
       */
      REGEX("~")
      {
         @Override
         public boolean isMatched(ISMValue in_source, ISMValue in_target, Collator in_collator) throws ValueException
         {
            // The collator plays no part here, and matching works on the string forms of both
            // values.
            return RegexExecutor.match(in_target.toString(), in_source.toString());
         }
      };

      /**
       * The name of the condition which is the value of the condition field.
       */
      private String name;

      /**
       * Constructor.
       * @param in_name The name of the condition.
       */
      private Condition(String in_name)
      {
         // The name is the exact text a condition expression must yield after trimming.
         this.name = in_name;
      }

      /**
       * Gets the name of the condition which is the value of the condition
       * field.
       * @return The name of the condition.
       */
      public String getName()
      {
         return this.name;
      }

      /**
       * Determines if the array item is matched by the condition.
       * @param in_source The item in the array to match.
       * @param in_target The value searched for.
       * @param in_collator The collator representing the sort order to use to
       *            compare the array value items with expression.
       * @return <code>true</code> if the item is matched else
       *         <code>false</code>.
       * @throws ValueException An exception can be thrown during execution.
       */
      public abstract boolean isMatched(ISMValue in_source, ISMValue in_target, Collator in_collator)
         throws ValueException;

      /**
       * Gets the condition from the name property.
       * @param in_name The name of the condition.
       * @return The condition right for the name.
       */
      public static Condition fromName(String in_name)
      {
         for (Condition c : Condition.values())
         {
            // The lookup is case-sensitive and walks all seven constants in declaration order.
            if (c.getName().equals(in_name))
            {
               return c;
            }
         }

         // This is thrown for any symbol not listed, such as "==" or "!=".
         throw new IllegalArgumentException("Condition not found for " + in_name);
      }
   }

   /**
    * A builder for the RuntimeFindExpression.
    */
   public static class RuntimeFindExpressionBuilder
   {
      /**
       * The array characteristics whose values to be searched.
       */
      private final IRuntimeArrayCharacteristic arrayCharacteristic;

      /**
       * The expression that returns the value to be searched for.
       */
      private final IRuntimeExpression valueExpression;

      /**
       * The expression that returns the comparison condition to use.
       */
      private IRuntimeExpression conditionExpression;

      /**
       * The expression returning the bound to find in character array.
       */
      private IRuntimeExpression boundExpression;

      /**
       * Constructor.
       * @param in_arrayCharacteristic The array characteristic on which to
       *           execute the find.
       * @param in_valueExpression The expression to use to find the value in
       *           the array.
       */
      public RuntimeFindExpressionBuilder(IRuntimeArrayCharacteristic in_arrayCharacteristic,
         IRuntimeExpression in_valueExpression)
      {
         // The null checks happen here, because the RuntimeFindExpression constructor does not
         // repeat them.
         if (in_arrayCharacteristic == null)
         {
            throw new IllegalArgumentException("variable may not be null");
         }

         if (in_valueExpression == null)
         {
            throw new IllegalArgumentException("expression may not be null");
         }

         this.arrayCharacteristic = in_arrayCharacteristic;
         this.valueExpression = in_valueExpression;
      }

      /**
       * Adds the conditionExpression to this builder.
       * 
       * @param in_conditionExpression The condition expression to execute to
       *           find the value in the array.
       * @return This builder for chaining purposes.
       */
      public RuntimeFindExpressionBuilder conditionExpression(IRuntimeExpression in_conditionExpression)
      {
         // Null is accepted and means the default equality condition.
         this.conditionExpression = in_conditionExpression;

         return this;
      }

      /**
       * Adds the boundExpression to this builder.
       * 
       * @param in_boundExpression The bound expression to execute to find the
       *           bound to use in the find.
       * @return This builder for chaining purposes.
       */
      public RuntimeFindExpressionBuilder boundExpression(IRuntimeExpression in_boundExpression)
      {
         // Null is accepted and means the whole array is searched.
         this.boundExpression = in_boundExpression;

         return this;
      }

      /**
       * Constructs an instance of RuntimeFindExpression from this builder.
       * 
       * @return An instance of the RuntimeFindExpression.
       */
      public RuntimeFindExpression build()
      {
         // The new instance copies the builder's current fields, so later changes to the builder
         // do not affect it.
         return new RuntimeFindExpression(this);
      }

      /**
       * Gets the array characteristic to search for the value.
       * @return The array characteristic whose values to be searched.
       */
      public IRuntimeArrayCharacteristic getRuntimeArrayCharacteristic()
      {
         return this.arrayCharacteristic;
      }

      /**
       * Gets the value expression for the item in the array to be searched
       * for.
       * @return The value expression to find in the array.
       */
      public IRuntimeExpression getValueExpression()
      {
         return this.valueExpression;
      }

      /**
       * Gets the condition expression to use to find the value in the array or
       * null if no expression has been set.
       * @return The condition expression or null if no expression has been set.
       */
      public IRuntimeExpression getConditionExpression()
      {
         return this.conditionExpression;
      }

      /**
       * Gets the expression returning the bound to find in character array
       * @return The bound to find.
       */
      public IRuntimeExpression getBoundExpression()
      {
         return this.boundExpression;
      }
   }
}
