package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

/**
 * Function to provide the callback for a collection iteration.
 *
 */
public interface IterationFunction {
	
	/** Iteration result handler. */
	public interface Result {
		/**
		 * Constructs/returns the iteration result, using the provided valueFactory.
		 * @param valueFactory factory used to produce the result
		 * @return the result
		 * @throws ValueException if the result value cannot be produced
		 */
		ISMValue getResultValue(ISMValueFactory valueFactory) throws ValueException;
	}

 /**
  * Callback for each element processed in iteration.
  *
  * @param state the provided transaction state
  * @param value element under iteration
  * @param index 1-based index 
  * @return whether or not to continue.
  * @throws ValueException if the element cannot be processed
  */
 public boolean process(ITransactionState state, ISMValue value, int index) throws ValueException;

 /** @return The output of the iteration function */
 public Result getResult();
}
