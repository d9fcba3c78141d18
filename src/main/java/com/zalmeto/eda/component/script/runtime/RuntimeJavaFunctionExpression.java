/*
 * Calls a public Java method through reflection each time execute runs, looking it up by class
 * name, method name and parameter types. The argument expressions are evaluated in order, each
 * result is converted with CastingHelper.cast to the matching parameter type, and the method's
 * return value is wrapped with the value factory's makeValue. A non-static method is called on a
 * new instance of the class created for each call. Failures from reflection, from the called
 * method or from value conversion are mapped to script error codes.
 */
package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

public class RuntimeJavaFunctionExpression implements IRuntimeExpression
{
  private static final long   serialVersionUID = 1L;
  /**
   * Passed as the first message argument in each error that names the function.
   */
  private static final String NAME             = "External Java Function";

  private String                fullyQualifiedClassNameInternal;
  private String                  methodNameInternal;
  /**
   * Element i is paired with expressionsInternal[i]; the constructor requires the two arrays to
   * have equal length.
   */
  private Class[]                 parameterTypesInternal;
  private IRuntimeExpression[] expressionsInternal;

  public RuntimeJavaFunctionExpression(String fullyQualifiedClassName, String methodName, Class[] parameterTypes,
    IRuntimeExpression[] expressions)
  {
    if (fullyQualifiedClassName == null)
    {
      throw new IllegalArgumentException("fullyQualifiedClassName may not be null");
    }

    if (methodName == null)
    {
      throw new IllegalArgumentException("methodName may not be null");
    }

    if (parameterTypes == null)
    {
      throw new IllegalArgumentException("parameterTypes may not be null");
    }

    if (expressions == null)
    {
      throw new IllegalArgumentException("expressions may not be null");
    }


    if (parameterTypes.length != expressions.length)
    {
      throw new IllegalArgumentException("Must have the same number of parameters as parameter types");
    }

    fullyQualifiedClassNameInternal = fullyQualifiedClassName;
    methodNameInternal              = methodName;
    parameterTypesInternal          = parameterTypes;
    expressionsInternal             = expressions;
  }

  public final ISMValue execute(ITransactionState lookup) throws RuntimeScriptException
  {
    try
    {
      // The class and method are looked up again on every call, so nothing is cached between
      // executions.
      Class clazz = Class.forName(fullyQualifiedClassNameInternal);

      // getMethod finds only public methods, including inherited ones, whose parameter types match
      // exactly.
      Method method = clazz.getMethod(methodNameInternal, parameterTypesInternal);
      Object target = null;

      if ((method.getModifiers() & Modifier.STATIC) != Modifier.STATIC)
      {
        // A new instance is made per call using the no-argument constructor; if that fails, the
        // general Exception handler maps the failure to SS0028.
        target = clazz.newInstance();
      }

      Object[] args = new Object[expressionsInternal.length];

      for (int i = 0; i < args.length; i++)
      {
        // Arguments are evaluated left to right, and a RuntimeScriptException from any of them
        // passes through unchanged because of the handler that rethrows it.
        args[i] = CastingHelper.cast(expressionsInternal[i].execute(lookup), parameterTypesInternal[i]);
      }

      // target stays null for a static method, which Method.invoke ignores.
      Object result = method.invoke(target, args);

      return lookup.getValueFactory().makeValue(result);
    }
    catch (ValueException e)
    {
      AExceptionManager.instance().logError(e);
      throw new RuntimeScriptException("SS0021");
    }
    catch (ClassNotFoundException e)
    {
      throw new RuntimeScriptException("SS0023", Arrays.asList(new String[] { NAME, e.getMessage() }));
    }
    catch (NoSuchMethodException e)
    {
      throw new RuntimeScriptException("SS0024", Arrays.asList(new String[] { NAME, methodNameInternal, fullyQualifiedClassNameInternal }));
    }
    catch (InvocationTargetException e)
    {
      // Logs the exception thrown inside the called method instead of the reflection wrapper.
      AExceptionManager.instance().logError(e.getTargetException());
      throw new RuntimeScriptException("SS0027", Arrays.asList(new String[] { NAME, methodNameInternal }));
    }
    catch (RuntimeScriptException e)
    {
      // Rethrown as is so that the general Exception handler below does not wrap it into SS0028.
      throw e;
    }
    catch (Exception e)
    {
      AExceptionManager.instance().logError(e);
      throw new RuntimeScriptException("SS0028", Arrays.asList(new String[] { NAME, methodNameInternal }));
    }
  }

  /**
   * Internal method
   */
  private void writeObject(ObjectOutputStream outs) throws IOException
  {
    outs.writeInt(0);
    outs.writeObject(fullyQualifiedClassNameInternal);
    outs.writeObject(methodNameInternal);

    // The count is written first, then each type followed by its expression; with two parameters
    // the stream holds 2, type0, expr0, type1, expr1.
    outs.writeInt(parameterTypesInternal.length);
    for (int i = 0; i < parameterTypesInternal.length; i++)
    {
      outs.writeObject(parameterTypesInternal[i]);
      outs.writeObject(expressionsInternal[i]);
    }
  }

  /**
   * Internal method
   */
  private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException
  {
    ins.readInt();
    fullyQualifiedClassNameInternal = (String) ins.readObject();
    methodNameInternal              = (String) ins.readObject();
    // The count read here sizes both arrays, which keeps their lengths equal after
    // deserialization.
    int length                      = ins.readInt();

    parameterTypesInternal = new Class[length];
    expressionsInternal    = new IRuntimeExpression[length];

    for (int i = 0; i < length; i++)
    {
      parameterTypesInternal[i] = (Class) ins.readObject();
      expressionsInternal[i]    = (IRuntimeExpression) ins.readObject();
    }
  }

}
