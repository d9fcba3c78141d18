package com.zalmeto.eda.framework.runtime.decisionprocessflow;

import com.zalmeto.eda.component.decisionprocessflow.runtime.AbstractMapping;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

/**
 * One step of a strategy's process flow. The engine runs a step and goes on with the step it
 * returns, until a step returns null.
 */
public interface IProcess
{
   /**
    * Runs this step on the transaction state.
    * @param state the transaction state
    * @param trace true to write trace entries
    * @return the next step of the flow, or null at its end
    * @throws ExecutionException if the step fails
    */
   IProcess execute(ITransactionState state, boolean trace) throws ExecutionException;

   /**
    * @return the mappings of this step's outcome, or null when it has none
    */
   AbstractMapping getMapping();

   String getName();

   ISMValue getSMName();
}
