/*
 * A StratmanException for a failed process step, with constructors that also set the standard
 * cause of the wrapped exception. The code and its format strings select and fill the message
 * text, as in StratmanException.
 */
package com.zalmeto.eda.framework.runtime.decisionprocessflow;

import com.zalmeto.eda.framework.runtime.common.exceptions.DefaultExceptionTable;
import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanException;

import java.util.List;

/**
 * Thrown when a step of a process flow fails. The code selects the text of the exceptions
 * bundle; a wrapped StratmanException lends its code and parameters.
 */
public class ExecutionException extends StratmanException
{
   private static final long serialVersionUID = 1L;

   public ExecutionException(String errorCode)
   {
      super(errorCode);
   }

   public ExecutionException(String errorCode, List formatStrings)
   {
      super(errorCode, formatStrings);
   }

   public ExecutionException(String errorCode, List formatStrings, Throwable previousException)
   {
      // Passing the previous exception up makes its message part of the text; initCause also makes
      // it the getCause shown in stack traces.
      super(errorCode, previousException);
      // No superclass constructor takes both a list and a throwable, so the format strings are set
      // afterwards.
      setFormatStrings(formatStrings);
      initCause(previousException);
   }

   public ExecutionException(String errorCode, Throwable previousException)
   {
      super(errorCode, previousException);
      initCause(previousException);
   }

   public ExecutionException(Throwable previousException)
   {
      // Wrapping a StratmanException that has a code keeps its code and uses its own format string
      // list, not a copy, so a later setMsgParam on either exception changes both. Any other
      // throwable, such as an IOException, gives UNKNOWN_ERROR and an empty list.
      this(previousException instanceof StratmanException && ((StratmanException)previousException).getErrorCode() != null
            ? ((StratmanException)previousException).getErrorCode() : DefaultExceptionTable.UNKNOWN_ERROR,
            previousException instanceof StratmanException
            ? ((StratmanException)previousException).getFormatStrings() : new java.util.ArrayList(),
            previousException);
   }
}
