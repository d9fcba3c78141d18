package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueStore;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

/**
 * Runtime for external methods. External method get on runtime executed
 * corresponding static method on external class.
 */
public class RuntimeExternalCallExpression implements IRuntimeExpression
{
   /**
    * Serialisation key.
    */
   private static final long serialVersionUID = 1L;

   /**
    * Runtime expression.
    */
   private static final String NAME = "External Call";

   /**
    * Parameters for method.
    */
   private static final Class<?>[] PARAMETERS =
   {
      ISMValueStore.class
   };

   /**
    * Method name.
    */
   private String methodInternal;

   /**
    * Cached Method object
    */
   private transient Method method;

   /**
    * Constructor.
    * 
    * @param in_method Method name.
    */
   public RuntimeExternalCallExpression(String in_method)
   {
      if (in_method == null)
      {
         throw new IllegalArgumentException("Method cannot be null");
      }

      this.methodInternal = in_method;
   }

   /**
    * Executes creating codebase classloader, retrieving specified method and
    * invoking it.
    */
   @Override
   public ISMValue execute(ITransactionState in_transactionState) throws RuntimeScriptException
   {
      // The name has the form class.method and is split at the last dot. A name with no dot makes
      // substring throw before the try block.
      int dotIndex = methodInternal.lastIndexOf('.');
      String className = methodInternal.substring(0, dotIndex);
      String methodName = methodInternal.substring(dotIndex + 1);

      try
      {
         // The Method is cached after the first successful lookup. The field is transient, so a
         // deserialised instance looks it up again.
         if (null == method)
         {
            Class<?> clazz = ExternalCallClassLoader.loadTargetClass(NAME, className);

            // Only a public method taking exactly one ISMValueStore is found.
            method = clazz.getMethod(methodName, PARAMETERS);

            if ((method.getModifiers() & Modifier.STATIC) == 0)
            {
               // Clearing the field makes the next call repeat the lookup instead of reusing a
               // non-static method.
               method = null;
               throw new RuntimeScriptException("SS0024", Arrays.asList(NAME, methodName, className));
            }
         }

         TransactionStateValueStore store = new TransactionStateValueStore(in_transactionState);

         // The receiver is null because the method is static, and its return value is ignored.
         method.invoke(null, store);

         // Invalidate once method invoked
         store.invalidate();
      }
      catch (InvocationTargetException ite)
      {
         // The exception thrown by the external method itself is logged, not its wrapper.
         AExceptionManager.instance().logError(ite.getTargetException());
         throw new RuntimeScriptException("SS0027", Arrays.asList(NAME, methodName));
      }
      catch (NoSuchMethodException nsme)
      {
         // A missing method is reported without logging.
         throw new RuntimeScriptException("SS0024", Arrays.asList(NAME, methodName, className));
      }
      catch (RuntimeScriptException rse)
      {
         throw rse;
      }
      catch (Exception e)
      {
         AExceptionManager.instance().logError(e);
         throw new RuntimeScriptException("SS0028", Arrays.asList(NAME, methodName));
      }

      // This always returns null after a successful call.
      return null;
   }

   // The custom serialisation methods need to be private. A lint error is
   // ignored for this.
   @SuppressWarnings("unused")
   private void writeObject(ObjectOutputStream outs) throws IOException
   {
      outs.writeInt(0); // Version.
      // Only the name is written, and the cached Method is rebuilt on the first execute.
      outs.writeUTF(methodInternal);
   }

   // The custom serialisation methods need to be private. A lint error is
   // ignored for this.
   @SuppressWarnings("unused")
   private void readObject(ObjectInputStream ins) throws IOException
   {
      ins.readInt(); // Version.
      methodInternal = ins.readUTF();
   }
}
