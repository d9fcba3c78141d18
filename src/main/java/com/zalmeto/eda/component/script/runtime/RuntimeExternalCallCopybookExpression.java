/*
 * Evaluates a copybook external call to the number 0 on each execution, using only the transaction
 * state's value factory and ignoring any parameters.
 */
package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

public class RuntimeExternalCallCopybookExpression extends CustomerMgmtRuntimeExpression
{
   /**
    * Serialisation key.
    */
   private static final long serialVersionUID = 20170112113400L;

   @Override
   public ISMValue execute(ITransactionState in_transactionState) throws RuntimeScriptException
   {
      // Copy book callouts do nothing in the runtime.
      return in_transactionState.getValueFactory().makeNumber(0L);
   }
}
