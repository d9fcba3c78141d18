package com.zalmeto.eda.component.decisionagent.runtime;

import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

/**
 * A sub-interface of {@link IValueAccessFacade} used to provide an interface to a value lookup <i>within</i> the decision services runtime. 
 *
 * @param <T> The specific type of value to be returned by the lookup operation.
 */
public interface IValueLookupFacade<T> extends IValueAccessFacade {

	/**
	 * Returns the value from the given transaction state.
	 * 
	 * @param param The transaction state instance from which the value is to be retrieved.
	 */
	public T getValue(ITransactionState param);

	/**
	 * Returns the {@link DataType data type} for the value that will be returned by {@link #getValue(ITransactionState) getValue}. 
	 */
	public DataType getDataType();
}
