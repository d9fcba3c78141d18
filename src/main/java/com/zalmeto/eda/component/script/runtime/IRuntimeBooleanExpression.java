package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.Serializable;

/** Interface for boolean When expressions. */
public interface IRuntimeBooleanExpression extends Serializable {

 /**
  * Executes the runtime expression and returns the result as a
  * <code>boolean</code> value.
  *
  * @param state The transaction state for this execution.
  * @return the result of the boolean expression execution
  * @throws RuntimeScriptException Failure in the script execution, for example, undefined or unexpected
  * operation outside the normal semantics of Stratman scripts.
  */
 abstract public boolean execute(ITransactionState state) throws RuntimeScriptException;

}
