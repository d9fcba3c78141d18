package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

/** Helper class to assist with executing runtime expressions. */
abstract class ExecHelper {

 // ---------------------------------------------------------------------
 // Interface
 // ---------------------------------------------------------------------

 /**
  * Executes the runtime expression using the supplied monitor, if
  * necessary.
  * 
  * @param runtime
  *                 originating runtime expression
  * @param state
  *                 the transaction state for this execution
  * @param monitor
  *                 the optional execution monitor (null allowed)
  * @return the result of the expression execution
  * @throws RuntimeScriptException
  *                                failure in the script execution
  */
 static ISMValue execute(IRuntimeExpression runtime, ITransactionState state, IExecutionMonitor monitor) throws RuntimeScriptException {
  ISMValue result;

  // The monitor is handed on only to conditional expressions, and only when one is supplied.
  if (runtime instanceof IConditionalExecRuntimeExpression && monitor != null) {
   if (monitor.continueExecution()) {
    result = ((IConditionalExecRuntimeExpression) runtime).execute(state, monitor);
   } else {
    // Once execution has been terminated, the expression is not run and the monitor's terminal
    // value is returned instead.
    result = monitor.getTerminalValue();
   }
  } else {
   // Plain expressions also skip execution after termination. With no monitor they always run.
   if (monitor != null && !monitor.continueExecution()) {
    result = monitor.getTerminalValue();
   } else {
    result = runtime.execute(state);
   }
  }

  return result;
 }

 /**
  * Executes the runtime boolean expression using the supplied monitor, if
  * necessary.
  * 
  * @param runtime
  *                 originating runtime expression
  * @param state
  *                 the transaction state for this execution
  * @param monitor
  *                 the optional execution monitor (null allowed)
  * @return the result of the boolean expression execution
  * @throws RuntimeScriptException
  *                                failure in the script execution
  */
 static boolean execute(IRuntimeBooleanExpression runtime, ITransactionState state, IExecutionMonitor monitor) throws RuntimeScriptException {
  boolean result;

  // Same dispatch as the value version, but a terminated conditional boolean yields false rather
  // than the terminal value.
  if (runtime instanceof IConditionalExecRuntimeBooleanExpression && monitor != null) {
   if (monitor.continueExecution()) {
    result = ((IConditionalExecRuntimeBooleanExpression) runtime).execute(state, monitor);
   } else {
    result = false;
   }
  } else {
   // A non-conditional boolean expression runs even when a supplied monitor has already
   // terminated.
   result = runtime.execute(state);
  }

  return result;
 }
}
