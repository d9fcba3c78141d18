package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;

/** Implementors collaborate with {@link IConditionalExecRuntimeExpression} to determine if the
 * execution should continue. */
public interface IExecutionMonitor {

 /** Terminates further execution of the sibling expressions. */
 public void terminateExecution(ISMValue terminalValue);

 /**
  * Determines if execution should continue. For example, it will return false if
  * {@link #terminateExecution(ISMValue)} has been invoked, indicating the script has reached a terminal
  * condition on account of a processing failure or the value of the When-Continue expression no longer
  * satisfies a condition.
  * 
  * @return true to continue executing dependent expressions.
  */
 public boolean continueExecution();

 /**
  * If {@link #continueExecution()} returns false, this method will return a non-null value that represents
  * the terminal Boolean value or Cause value. If the When-Continue was in a Boolean context, the terminal
  * value will be Boolean, otherwise it will be the Cause value associated with the terminating code
  * fragment.
  * 
  * @return the non-null terminal value
  */
 public ISMValue getTerminalValue();
}
