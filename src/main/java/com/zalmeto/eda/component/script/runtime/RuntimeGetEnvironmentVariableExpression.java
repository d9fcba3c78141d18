package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.component.script.runtime.env.IEnvironmentVariables;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.ServiceLoader;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A Runtime GETENVIRONMENTVARIABLE expression.
 */
public class RuntimeGetEnvironmentVariableExpression implements IRuntimeExpression
{
   /**
    * Serialisation key.
    */
   private static final long serialVersionUID = -2549864658304997792L;

   /**
    * The environment variables to extract values from.
    */
   static transient AtomicReference<IEnvironmentVariables> environmentVariablesRef =
      new AtomicReference<IEnvironmentVariables>();

   /**
    * The expression giving the name of the environment variable.
    */
   private IRuntimeExpression expressionInternal;

   /**
    * Constructor.
    * 
    * @param in_expression The expression to be evaluated to determine the
    *           name of the environment variable.
    */
   public RuntimeGetEnvironmentVariableExpression(IRuntimeExpression in_expression)
   {
      // A null name expression is rejected here, so execute never checks for it.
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
   public ISMValue execute(ITransactionState in_transactionState) throws RuntimeScriptException
   {
      // Get the set of environment variables hashmap.
      // Will use the one configured first.
      IEnvironmentVariables environmentVariables = getEnvironmentVariables();
      // The empty character value is returned when no provider is registered or its map is null.
      // In that case the name expression is never evaluated.
      if (environmentVariables != null && environmentVariables.getEnvironmentVariables() != null)
      {
         // Retrieve the required environment variable from the environment
         // variable hashmap, and return it as an ISMValue.
         String envVarName = expressionInternal.execute(in_transactionState).getValueAsString();
         // Values are cast to String, so a non-String entry raises ClassCastException.
         String envVarValue = environmentVariables.getEnvironmentVariables().get(envVarName);
         // A missing name gives the empty character value, never null.
         if (envVarValue == null)
         {
            // Return empty string if value not found in environment variables
            // hashmap.
            return ISMValueFactory.EMPTY_CHAR_ARRAY;
         }

         ISMValueFactory valueFactory = in_transactionState.getValueFactory();
         // Values that are found are built with the transaction's value factory.
         return valueFactory.makeCharArray(envVarValue);
      }
      else
      {
         // Return empty string if nothing found from the environment variables
         // hashmap.
         return ISMValueFactory.EMPTY_CHAR_ARRAY;
      }
   }

   /**
    * Gets the environment variables instance.
    * 
    * @return An instance of the environment variables.
    */
   public static IEnvironmentVariables getEnvironmentVariables()
   {
      // Get the set of environment variables hashmap.
      // Will use the one configured first.
      if (environmentVariablesRef.get() == null)
      {
         // The first provider ServiceLoader finds is stored in the static reference and shared by
         // all instances. When there is none, the lookup is repeated on every call.
         ServiceLoader<IEnvironmentVariables> loader = ServiceLoader.load(IEnvironmentVariables.class);
         Iterator<IEnvironmentVariables> iterator = loader.iterator();
         if (iterator.hasNext())
         {
            IEnvironmentVariables c = iterator.next();
            environmentVariablesRef.set(c);
         }
      }
      return environmentVariablesRef.get();
   }

   // The custom serialisation methods need to be private. A lint error is
   // ignored for this.
   @SuppressWarnings("unused")
   private void writeObject(ObjectOutputStream outs) throws IOException
   {
      // Only the name expression is serialised. The provider is held statically and is looked up
      // again when needed.
      outs.writeInt(0); // Version.
      outs.writeObject(expressionInternal);
   }

   // The custom serialisation methods need to be private. A lint error is
   // ignored for this.
   @SuppressWarnings("unused")
   private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException
   {
      ins.readInt(); // Version.
      expressionInternal = (IRuntimeExpression) ins.readObject();
   }
}
