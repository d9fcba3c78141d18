package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.Serializable;

/** Interface for script expressions. */
public interface IRuntimeExpression extends Serializable {

 /**
  * Executes the runtime expression and returns the result encapsulated as an
  * <code>ISMValue</code> instance.
  *
  * @param state The transaction state for this execution.
  * @return the result of the expression execution
  * @throws RuntimeScriptException Failure in the script execution, for example, undefined or unexpected
  * operation outside the normal semantics of Stratman scripts.
  */
 public abstract ISMValue execute(ITransactionState state) throws RuntimeScriptException;

}
