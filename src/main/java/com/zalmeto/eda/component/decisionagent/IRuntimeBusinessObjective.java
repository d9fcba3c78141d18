/*
 * Narrows IProcess to the business objective a strategy runs: execute takes the transaction state
 * and an LDM initialisation flag, returns an IProcess and may throw ExecutionException.
 */
package com.zalmeto.eda.component.decisionagent;

import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.ExecutionException;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;

public interface IRuntimeBusinessObjective extends IProcess {
    @Override
    public IProcess execute(final ITransactionState threadState, final boolean initialiseLDM) throws ExecutionException;
}
