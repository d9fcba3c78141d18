package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

/** Extended interface for boolean expressions that facilitate conditional execution of dependent expressions. */
public interface IConditionalExecRuntimeBooleanExpression extends IRuntimeBooleanExpression {

 /**
  * Executes the runtime expression and returns the result as a
  * <code>boolean</code> value.
  *
  * @param state The transaction state for this execution.
  * @param monitor the execution monitor.
  * @return the result of the boolean expression execution
  * @throws RuntimeScriptException Failure in the script execution, for example, undefined or unexpected
  * operation outside the normal semantics of Stratman scripts.
  */
 abstract public boolean execute(ITransactionState state, IExecutionMonitor monitor) throws RuntimeScriptException;
}
