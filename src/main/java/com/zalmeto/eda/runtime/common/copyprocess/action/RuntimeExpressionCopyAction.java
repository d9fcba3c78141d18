package com.zalmeto.eda.runtime.common.copyprocess.action;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.script.runtime.IRuntimeExpression;
import com.zalmeto.eda.component.script.runtime.RuntimeScriptException;
import com.zalmeto.eda.framework.runtime.common.trace.ITrace;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

/**
 * Action to allow Simulate and Copy to invoke STRATDU expressions during the Simulate phase. The
 * RuntimeExpression performs some function, but does not set any variable values
 * 
 */

@ProviderType
public class RuntimeExpressionCopyAction extends AbstractCopyAction {

  /**
   * Serial version id.
   */
  private static final long serialVersionUID = -2424564386449448092L;
  /**
   * Set once by the constructor and never checked for null. A null expression throws
   * NullPointerException when the action executes.
   */
  private IRuntimeExpression runtimeExpression = null;

  public RuntimeExpressionCopyAction(IRuntimeExpression runtimeExpression) {
    this.runtimeExpression = runtimeExpression;
  }

  /**
   * Executes this action with the given transaction state.
   *
   * @param txState
   * @param trace the STRATDU trace in effect at this time
   * @throws RuntimeScriptException if an error occurs
   */
  @Override
  protected void executeAction(ITransactionState txState, ITrace trace)
      throws RuntimeScriptException {
    // The trace is not used. The expression runs against the transaction state, and any
    // RuntimeScriptException passes to the caller.
    runtimeExpression.execute(txState);
  }

  /**
   * Returns the encapsulated runtime expression.
   * 
   * @return The runtime expression.
   */
  public IRuntimeExpression getRuntimeExpression() {
    return this.runtimeExpression;
  }

}
