package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;

/** Interface for script Variable expressions. */
public interface IRuntimeVariableExpression extends IRuntimeExpression {

 /**
  * Determine if the label is null.
  *
  * @return true if null; false if not
  */
 boolean isNull(ITransactionState state) throws RuntimeScriptException;

 /**
  * @return an actual value representing the label in the DAS
  */
 @Override
 public abstract ISMValue execute(ITransactionState state) throws RuntimeScriptException;

 /**
  * @return the characteristic represented by the variable expression.
  */
 public IRuntimeAtomicCharacteristic getCharacteristic();
}
