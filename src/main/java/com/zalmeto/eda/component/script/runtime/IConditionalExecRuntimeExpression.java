package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

/** Extended interface for script executors that facilitate conditional execution of dependent expressions. */
public interface IConditionalExecRuntimeExpression extends IRuntimeExpression {

 /**
  * Executes the runtime expression and returns the result encapsulated as an
  * <code>ISMValue</code> instance.
  *
  * @param state The transaction state for this execution.
  * @param monitor the execution monitor.
  * @return the result of the expression execution
  * @throws RuntimeScriptException Failure in the script execution, for example, undefined or unexpected
  * operation outside the normal semantics of Stratman scripts.
  */
 public abstract ISMValue execute(ITransactionState state, IExecutionMonitor monitor) throws RuntimeScriptException;
}
